/*
 * Adapts a list of image items into the cells of a staggered grid: each cell shows a thumbnail, a
 * praise count, a comment count and a praise icon, all read from the item's first detail entry.
 * Tapping the thumbnail or the comment icon passes the item's detail list and the cell's widgets
 * to the static setters of SeeMeiTuTemp, then starts the viewer or the comment screen. Tapping the
 * praise icon opens login when no account is set; otherwise it sends a praise or cancel-praise
 * request. When the request succeeds, the model's tag and count are updated, and the cell is
 * redrawn only if it still shows that model. Items are added and cleared by the caller; nothing
 * here calls notifyDataSetChanged.
 */
package com.galnovik.chemomeitu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;

import com.galnovik.app.BaseBtApp;
import com.galnovik.basic.login.LoginActivity;
import com.galnovik.car.R;
import com.galnovik.mymeitu.MyMeiTuSonModel;
import com.galnovik.mymeitu.SeeMeiTuTemp;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.seemeitu.CalPraiseModel;
import com.galnovik.seemeitu.DoPraiseModel;
import com.galnovik.seemeitu.SeeMeiTuActivity;
import com.galnovik.seemeitu.SeeMeiTuPingLunActivity;
import com.galnovik.tool.CustomerToast;
import com.galnovik.tool.LoadingDialog;
import com.galnovik.tool.UrlDes3;
import com.galnovik.toolkit.json.BaseJsonModel;
import com.bulletnoid.android.widget.StaggeredGridView.STGVImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class WarterFallCheMoAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MyMeiTuSonModel> arrayList;
	private LayoutInflater layoutInflater;
	private BaseBtApp baseBtApp;
	/**
	 * One dialog serves every cell: it is shown when a praise request starts and hidden in both
	 * onSuccess and onFailed.
	 */
	private LoadingDialog loadingDialog;
	/** 图片加载 **/
	DisplayImageOptions.Builder builder=new DisplayImageOptions.Builder();
	/**
	 * The same placeholder drawable is used while loading, for an empty URI and on failure, and
	 * images are cached in memory and on disk; the builder field is used only to build this one
	 * options object.
	 */
	DisplayImageOptions displayImageOptions= builder.cacheInMemory(
			).showImageOnLoading(R.drawable.big_loading_bg)
			.showImageForEmptyUri(R.drawable.big_loading_bg)
			.showImageOnFail(R.drawable.big_loading_bg)
			.cacheInMemory(true).cacheOnDisc(true)
			.build();
	
	public WarterFallCheMoAdapter(Context context) {
		this.context=context;
		baseBtApp=BaseBtApp.getInstance();
		loadingDialog=new LoadingDialog(this.context);
		arrayList=new ArrayList<MyMeiTuSonModel>();
		layoutInflater = LayoutInflater.from(this.context);
	}

	/**
	 * Appends in the given order and keeps duplicates; a null list throws NullPointerException
	 * from the for-each loop.
	 */
	public void AddViewItem(ArrayList<MyMeiTuSonModel> addList)
	{
		for(MyMeiTuSonModel waterFallItem : addList)
		{
			arrayList.add(waterFallItem);
		}
	}
	
	public void clearViewItem()
	{
		arrayList.clear();
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public MyMeiTuSonModel getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches a recycled cell's widgets in the view's tag so findViewById runs only on first
	 * inflation; item is the model last bound, which ClickListener compares against to spot
	 * recycling.
	 */
	class HolderView
	{
		STGVImageView img_content_chemo;
		ImageButton imageview_see_meitu_chemo_dianzan;
		ImageButton imageview_see_meitu_chemo_pinglun;
		Button btn_see_meitu_chemo_dianzan;
		Button btn_see_meitu_chemo_pinglun;
		MyMeiTuSonModel item;
	}
	@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HolderView holderView;
		if(convertView==null)
		{
			holderView=new HolderView();
			convertView = layoutInflater.inflate(R.layout.item_mymeitu_chemo_view, null);
			holderView.img_content_chemo=(STGVImageView)convertView.findViewById(R.id.img_content_chemo);
			holderView.imageview_see_meitu_chemo_dianzan=(ImageButton)convertView.findViewById(R.id.imageview_see_meitu_chemo_dianzan);
			holderView.imageview_see_meitu_chemo_pinglun=(ImageButton)convertView.findViewById(R.id.imageview_see_meitu_chemo_pinglun);
			holderView.btn_see_meitu_chemo_dianzan=(Button)convertView.findViewById(R.id.btn_see_meitu_chemo_dianzan);
			holderView.btn_see_meitu_chemo_pinglun=(Button)convertView.findViewById(R.id.btn_see_meitu_chemo_pinglun);
			convertView.setTag(holderView);
		}else
		{
			holderView=(HolderView) convertView.getTag();
		}
		final MyMeiTuSonModel myMeiTuSonModel=getItem(position);
		// Set before the listeners are attached, so a reply arriving after this cell is rebound
		// sees the newer model and leaves the widgets alone.
		holderView.item=myMeiTuSonModel;
		
		
		holderView.img_content_chemo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
 				// The row's widgets and detail list go through static setters rather than Intent
 				// extras, so the started screen receives live references to this cell's buttons.
 				SeeMeiTuTemp.setArrayList(myMeiTuSonModel.detail);
 				SeeMeiTuTemp.setPinglun(holderView.btn_see_meitu_chemo_pinglun);
 				SeeMeiTuTemp.setDianzan(holderView.btn_see_meitu_chemo_dianzan);
 				SeeMeiTuTemp.setImageButton_dianzan(holderView.imageview_see_meitu_chemo_dianzan);
 				
				Intent intent=new Intent(context,SeeMeiTuActivity.class);
				context.startActivity(intent);
			}
		});
		
		
		
		
		// A new listener is made on every bind because rows are recycled. It keeps the model and
		// holder from this bind; a late reply updates the row only while it still shows that model.
		holderView.imageview_see_meitu_chemo_dianzan.setOnClickListener(new ClickListener(myMeiTuSonModel,holderView));
		holderView.imageview_see_meitu_chemo_pinglun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				SeeMeiTuTemp.setArrayList(myMeiTuSonModel.detail);
				SeeMeiTuTemp.setPinglun(holderView.btn_see_meitu_chemo_pinglun);
				SeeMeiTuTemp.setDianzan(holderView.btn_see_meitu_chemo_dianzan);
				SeeMeiTuTemp.setImageButton_dianzan(holderView.imageview_see_meitu_chemo_dianzan);
				
				Intent intent=new Intent(context, SeeMeiTuPingLunActivity.class);
				// Index 0 matches the first detail entry that this cell displays.
				intent.putExtra("index", 0);
				context.startActivity(intent);
			}
		});
		
 		
		BaseBtApp.getInstance().new_imageLoader.displayImage(myMeiTuSonModel.thumb, holderView.img_content_chemo, displayImageOptions);
		
		// Every cell reads detail.get(0), so an item with an empty detail list throws
		// IndexOutOfBoundsException here; a tag of "1" selects the pressed icon, and any other
		// value, such as "0", selects the normal one.
		holderView.btn_see_meitu_chemo_dianzan.setText(myMeiTuSonModel.detail.get(0).praisenum+"");
		holderView.btn_see_meitu_chemo_pinglun.setText(myMeiTuSonModel.detail.get(0).commentnum);
		if(myMeiTuSonModel.detail.get(0).tag.equals("1"))
		{
			holderView.imageview_see_meitu_chemo_dianzan.setImageResource(R.drawable.dianzan_p);
		}else
		{
			holderView.imageview_see_meitu_chemo_dianzan.setImageResource(R.drawable.dianzan_n);
		}
		
		// Both sizes are reassigned on every bind; a recycled view would otherwise keep the
		// previous item's dimensions.
		holderView.img_content_chemo.mHeight=myMeiTuSonModel.height;
		holderView.img_content_chemo.mWidth=myMeiTuSonModel.width;
		
		
		return convertView;
	}
	
	/**
	 * Serves as both the click handler and the network callback: the request methods pass this
	 * object to doGetRequest, so the reply reaches the same model and holder that were captured at
	 * bind time.
	 */
	private class ClickListener implements View.OnClickListener,OnNetCallback
	{
		private MyMeiTuSonModel myMeiTuInfoModelTemp;
		private HolderView holderView;
		public ClickListener(MyMeiTuSonModel myMeiTuSonModel,HolderView holderView) {
			myMeiTuInfoModelTemp=myMeiTuSonModel;
			this.holderView=holderView;
		}

		@Override
		public void onClick(View v) {

			// Login is required only when both phone and username are empty; if either one is
			// non-empty, the request goes ahead.
			if(baseBtApp.accountManager.getPhone().length()<=0&&baseBtApp.accountManager.getUsername().length()<=0)
			{//登录
				Intent intent=new Intent(context,LoginActivity.class);
				context.startActivity(intent);
			}else
			{
				
				
				// The current tag picks the direction: "1" (already praised) sends the cancel
				// request, and any other value sends the praise request.
				if(myMeiTuInfoModelTemp.detail.get(0).tag.equals("1"))
				{//取消点赞
					requestCalDianZan(myMeiTuInfoModelTemp.detail.get(0).img_id);
				}else
				{//点赞
					requestDoDianZan(myMeiTuInfoModelTemp.detail.get(0).img_id);
				}
			}
			
		}
		
		
		
		/**
		 * When offline, it only shows a toast, with no dialog and no request. Otherwise the
		 * img_id, userid and token pairs are encrypted into a single "data" parameter; if
		 * encryption throws, the trace is printed and the request is sent without that parameter.
		 */
		private void requestDoDianZan(String img_id) {
			if(!baseBtApp.isNetConnected())
			{
				CustomerToast.showToast(context, "当前网络不通畅");
			}else
			{
				loadingDialog.showProgressDialog("请稍后...");
				BaseNetControl<DoPraiseModel> mDianZanControl=new BaseNetControl<DoPraiseModel>();
				mDianZanControl.setRequestProperty("Modelsimg", "DoPraiseModelsImg");			
				try {
					mDianZanControl.putParams("data", UrlDes3.GetEncryptionURL("img_id",img_id,"userid",baseBtApp.accountManager.getUserid()+"", "token",baseBtApp.accountManager.getToken()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				mDianZanControl.doGetRequest(this, DoPraiseModel.class);
			}
		}
		
		/**
		 * Same flow as requestDoDianZan, but with the cancel request property and a CalPraiseModel
		 * reply type.
		 */
		private void requestCalDianZan(String img_id) {
			if(!baseBtApp.isNetConnected())
			{
				CustomerToast.showToast(context, "当前网络不通畅");
			}else
			{
				loadingDialog.showProgressDialog("请稍后...");
				BaseNetControl<CalPraiseModel> mDianZanControl=new BaseNetControl<CalPraiseModel>();
				mDianZanControl.setRequestProperty("Modelsimg", "CalPraiseModelsImg");			
				try {
					mDianZanControl.putParams("data", UrlDes3.GetEncryptionURL("img_id",img_id,"userid",baseBtApp.accountManager.getUserid()+"", "token",baseBtApp.accountManager.getToken()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				mDianZanControl.doGetRequest(this, CalPraiseModel.class);
			}
		}

		@Override
		public void onSuccess(BaseJsonModel data,
				ConcurrentHashMap<String, String> urlParams) {
			// The dialog is hidden before the reply type is checked, so it closes for either
			// reply.
			loadingDialog.hideProgressDialog();
			// Both request kinds share this callback, so the reply's class tells which action
			// finished.
			if(data instanceof DoPraiseModel)
			{
				DoPraiseModel doPraiseModel=(DoPraiseModel)data;
				if(doPraiseModel.status!=1)
				{
					CustomerToast.showToast(context, doPraiseModel.info);
				}else
				{
					// The model is changed before the holder check, so a recycled cell still shows
					// the new state when it is bound again. Example: a praisenum of "12" parses to
					// 12 and is stored as "13"; a value that is not numeric throws
					// NumberFormatException.
					myMeiTuInfoModelTemp.detail.get(0).setTag("1");
					myMeiTuInfoModelTemp.detail.get(0).setPraisenum((Integer.parseInt(myMeiTuInfoModelTemp.detail.get(0).praisenum)+1)+"");
					// This is a reference comparison: if the holder now shows a different model
					// after recycling, its widgets are left untouched.
					if(holderView.item!=myMeiTuInfoModelTemp)
					{
						return;
					}
					holderView.btn_see_meitu_chemo_dianzan.setText(myMeiTuInfoModelTemp.detail.get(0).praisenum+"");
					// The comment count does not change here; it is only rewritten from the model.
					holderView.btn_see_meitu_chemo_pinglun.setText(myMeiTuInfoModelTemp.detail.get(0).commentnum+"");
					if(myMeiTuInfoModelTemp.detail.get(0).tag.equals("1"))
					{
						holderView.imageview_see_meitu_chemo_dianzan.setImageResource(R.drawable.dianzan_p);
					}else
					{
						holderView.imageview_see_meitu_chemo_dianzan.setImageResource(R.drawable.dianzan_n);
					}
				}
				
			}else if(data instanceof CalPraiseModel)
			{
				CalPraiseModel calPraiseModel=(CalPraiseModel)data;
				if(calPraiseModel.status!=1)
				{
					CustomerToast.showToast(context, calPraiseModel.info);
				}else
				{
					// This mirrors the praise branch: the tag becomes "0" and, for example, a
					// praisenum of "13" becomes "12".
					myMeiTuInfoModelTemp.detail.get(0).setTag("0");
					myMeiTuInfoModelTemp.detail.get(0).setPraisenum((Integer.parseInt(myMeiTuInfoModelTemp.detail.get(0).praisenum)-1)+"");
					if(holderView.item!=myMeiTuInfoModelTemp)
					{
						return;
					}
					holderView.btn_see_meitu_chemo_dianzan.setText(myMeiTuInfoModelTemp.detail.get(0).praisenum+"");
					holderView.btn_see_meitu_chemo_pinglun.setText(myMeiTuInfoModelTemp.detail.get(0).commentnum+"");
					if(myMeiTuInfoModelTemp.detail.get(0).tag.equals("1"))
					{
						holderView.imageview_see_meitu_chemo_dianzan.setImageResource(R.drawable.dianzan_p);
					}else
					{
						holderView.imageview_see_meitu_chemo_dianzan.setImageResource(R.drawable.dianzan_n);
					}
				}
			}
		}

		@Override
		public void onFailed(Throwable t, int errorNo, String strMsg,
				ConcurrentHashMap<String, String> urlParams) {
			// The dialog is hidden before the toast so it never stays open after a failed request.
			loadingDialog.hideProgressDialog();
			showErrorNumToast(errorNo, strMsg);
		}
		
	}

	/**
	 * Error number 0 gets a fixed poor-network message; every other number shows the strMsg passed
	 * in, which may be null.
	 */
	public void showErrorNumToast(int errorno, String strMsg) {
		String toast_text = null;
		switch (errorno) {
		case 0:
			toast_text = "当前网络不给力";
			break;
		default:
			toast_text = strMsg;
			break;
		}
		showShortToast(toast_text);
	}
	
	public void showShortToast(String short_text) {
		CustomerToast.showToast(context, short_text);
	}
	
	
}
