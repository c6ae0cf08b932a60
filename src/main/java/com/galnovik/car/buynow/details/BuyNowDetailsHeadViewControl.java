/*
 * Fills and wires up the summary header above the model list. The constructor finds the image,
 * eight text views through textIds, the comment button and the rating bar, and setData writes one
 * response into them. Clicks go back to the hosting BuyNowDetailsActivity, so the Context passed
 * in must be that activity or onClick fails its cast.
 */
package com.galnovik.car.buynow.details;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.car.R;
import com.galnovik.car.RecommendedAwardActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BuyNowDetailsHeadViewControl implements View.OnClickListener{
	private Context context;
	private View headView;
	ImageView imageView;
	TextView[] textViews;
	private final String noData="暂无";
	/**
	 * This order fixes the indexes used elsewhere: 3 is the picture count, 6 the recommendation
	 * link and 7 the score text.
	 */
	private int[] textIds={R.id.buy_now_detail_img_item_text_name,R.id.buy_now_detail_img_item_text_type,
			R.id.buy_now_detail_img_item_text_price,R.id.buy_now_detail_img_item_text_pic_num,
			R.id.buy_now_details_content_title_time,R.id.buy_now_details_content_title_man_number,
			R.id.buy_now_details_tui_jian,R.id.buy_now_details_ratingbar_num};
	private Button buttonDiscuss;
	private StoneRatingBar ratingBar;
	DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
	DisplayImageOptions displayImageOptions = builder.cacheInMemory()
	.showImageOnLoading(R.drawable.meitu_icon)
	.showImageForEmptyUri(R.drawable.meitu_icon)
	.showImageOnFail(R.drawable.meitu_icon)
	.cacheInMemory(true).cacheOnDisc(true).build(); 
	
	public BuyNowDetailsHeadViewControl(Context context, View headView) {
		super();
		textViews = new TextView[textIds.length];
		this.context = context;
		this.headView = headView;
		init();
	}

	private void init(){
		imageView = (ImageView)headView.findViewById(R.id.buy_now_detail_img_item_img);
		imageView.setOnClickListener(this);
		for (int i = 0; i < textIds.length; i++) {
			textViews[i] = (TextView)headView.findViewById(textIds[i]);
			// Among the text views, only the picture count and recommendation views (indexes 3 and
			// 6) take clicks.
			if (i == 3 || i == 6) {
				textViews[i].setOnClickListener(this);
			}
		}
		headView.findViewById(R.id.buy_now_details_content_add).setOnClickListener(this);
		buttonDiscuss = (Button)headView.findViewById(R.id.buy_now_detail_img_item_text_discuss_num);
		buttonDiscuss.setOnClickListener(this);
		ratingBar = (StoneRatingBar)headView.findViewById(R.id.buy_now_details_ratingbar);
	
		// Shows four stars until setData applies the server score.
		ratingBar.setSelectNum(4);
		
	}

	@Override
	public void onClick(View v) {
		// The cast depends on the Context given to the constructor being a BuyNowDetailsActivity.
		BuyNowDetailsActivity activity = (BuyNowDetailsActivity)context;
		switch (v.getId()) {
		case R.id.buy_now_detail_img_item_img:
			activity.ToPictures();
			break;
		case R.id.buy_now_details_content_add:
			activity.getLocation();
			break;
		case R.id.buy_now_detail_img_item_text_pic_num:
			activity.ToPictures();
			break;
		case R.id.buy_now_details_tui_jian:
			activity.startUpActivity(RecommendedAwardActivity.class);
			break;
		case R.id.buy_now_detail_img_item_text_discuss_num :
			activity.toDiscuss();
			break;
		}
	}
	
	public void setData(BuyNowDetailsCarItems items){
		textViews[0].setText(items.name);
		if (TextUtils.isEmpty(items.type)) {
			textViews[1].setText("无");

		}else {
			textViews[1].setText(items.type);
		}
		textViews[2].setText(items.price);
		textViews[3].setText("图片("+items.picnum+")");
		textViews[4].setText(items.time);
		textViews[5].setText(items.num+"人");
		textViews[7].setText(items.ratingBarNum+"分");
		buttonDiscuss.setText("用户评论("+items.discussNum+")");
		// The score is truncated to whole stars, so "4.7" gives 4. A non-numeric score, or one
		// above 5, throws, and the stars keep their previous count.
		try {
			ratingBar.setSelectNum((int) Float.parseFloat(items.ratingBarNum));
		}catch (Exception e) {
		}
		ImageLoader.getInstance().displayImage(items.pic, imageView,displayImageOptions);
	}
}
