/*
 * Shows the brand picker. A header grid of featured cars, built with a HeadViewAdapter, sits above
 * the ListGuideView list, and both are filled from LocalData. The "choose" extra picks the mode:
 * when true, a tapped brand name is returned under "band" with RESULT_OK and the screen closes.
 * Otherwise the type page opens with the name as "ID", and isHotCar tells grid taps from list
 * taps. Handler messages drive a delayed opening of a grid item's type page with a one-time fade
 * transition, then hide the animation image.
 */
package com.galnovik.car.buynow.listguide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.galnovik.base.BaseActivity;
import com.galnovik.car.R;
import com.galnovik.car.buynow.listguide.head.GridViewNoScroll;
import com.galnovik.car.buynow.listguide.head.HeadViewAdapter;
import com.galnovik.car.buynow.listguide.head.HeadViewItem;
import com.galnovik.car.buynow.type.BuyNowTypeActivity;
import com.galnovik.car.search.CarSearchActivity;

import java.util.ArrayList;

public class BuyNowListGuideActivity extends BaseActivity {
	private final int WHAT_ANIM = 0;
	private final int WHAT_IMAGE = 1;
	public static final String TAG_CHOOSE = "choose";
	ListGuideView listGuideView;
	private boolean isChoose;
	private ArrayList<HeadViewItem> gridData;
	private ArrayList<HeadViewItem> listData;
	private boolean isAlphaAnim;
	private ImageView imageViewAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_now_list_guide_layout);
		// A missing extra means browse mode, where taps open the type page instead of returning a
		// result.
		isChoose = getIntent().getBooleanExtra(TAG_CHOOSE, false);
		init();
	}

	private void init() {
		setSearch();
		mSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(BuyNowListGuideActivity.this, CarSearchActivity.class);
                intent.putExtra("type", CarSearchActivity.SEARCH_TYPE_CAR_XI);
                startActivity(intent);
            }
        });
		mTopTitle.setText("品牌选车");
		View layout_head = LayoutInflater.from(this).inflate(
				R.layout.small_car_head_item, null);
		GridViewNoScroll gridViewNoScroll = (GridViewNoScroll) layout_head
				.findViewById(R.id.small_car_head_item_grid);
		gridViewNoScroll.setOnItemClickListener(gridOnItemClickListener);
		HeadViewAdapter gridAdapter = new HeadViewAdapter(this);
		gridViewNoScroll.setAdapter(gridAdapter);
		listGuideView = (ListGuideView) findViewById(R.id.main_list_guid);

		// The header is added before setAdapter, as ListView requires on older platform versions,
		// and it takes list position 0.
		listGuideView.getListView().addHeaderView(layout_head);
		listGuideView.getListView().setOnItemClickListener(listClickListener);
		listGuideView.getListView()
				.setAdapter(listGuideView.getAdapter());

		LocalData localData = new LocalData();
		gridData = localData
				.getGridData(baseBtApp.accountManager);
		listData = localData.getListData();
		gridAdapter.setData(gridData);

		// setData appends, so init must run only once per activity or the rows would be
		// duplicated.
		listGuideView.getAdapter().setData(listData);
		imageViewAnim = (ImageView) findViewById(R.id.buy_now_list_anim_img);

	}

	/**
	 * 点击优惠车型回调函数
	 */
	AdapterView.OnItemClickListener gridOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (isChoose) {
				Intent intent = new Intent();
				// Grid positions have no header offset, so position indexes gridData directly.
				intent.putExtra("band", gridData.get(position).name);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Intent intent = new Intent();
				intent.setClass(BuyNowListGuideActivity.this,
						BuyNowTypeActivity.class);
				intent.putExtra("ID", gridData.get(position).name);
				intent.putExtra("isHotCar", true);
				startActivity(intent);
			}

		}
	};

	/** 点击下面列表回调函数 */
	AdapterView.OnItemClickListener listClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position == 0)
				return;
			// 跳过列表头部
			position--;
			// After the header shift, list position 3 maps to listData index 2. Only rows of type
			// 1, which ListGuideAdapter draws as brand rows, react. Other rows are section titles.
			if (listData.get(position).type == 1) {
				if (isChoose) {
					Intent intent = new Intent();
					intent.putExtra("band", listData.get(position).name);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Intent intent = new Intent();
					intent.setClass(BuyNowListGuideActivity.this,
							BuyNowTypeActivity.class);
					intent.putExtra("ID", listData.get(position).name);
					intent.putExtra("isHotCar", false);
					startActivity(intent);
				}
			}
		}
	};

	/**
	 * WHAT_ANIM marks the next startActivity to use the fade transition and opens the type page
	 * for the grid index in msg.obj. WHAT_IMAGE stops and hides the animation image.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case WHAT_ANIM:
				isAlphaAnim = true;
				AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
				animation.setDuration(2000);
				
				// msg.obj must be an Integer index into gridData.
				animFinish((Integer)msg.obj);
				break;
			case WHAT_IMAGE:
				imageViewAnim.clearAnimation();
				imageViewAnim.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * When a run ends, it posts WHAT_ANIM with its grid position after 200 ms. isEnd, reset on
	 * start, keeps a second end callback from posting again.
	 */
	private class AnimListener implements Animation.AnimationListener {
		int position;
		
		public AnimListener(int poaition) {
			position = poaition;
		}
		private boolean isEnd;

		@Override
		public void onAnimationStart(Animation animation) {
			isEnd = false;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (!isEnd) {
				isEnd = true;
				Message message = new Message();
				message.what = WHAT_ANIM;
				message.obj = position;
				handler.sendMessageDelayed(message, 200);
			}
		}
	}
	private void animFinish(int position){
		// The image is hidden 2000 ms after the type page is started.
		handler.sendEmptyMessageDelayed(WHAT_IMAGE, 2000);
		Intent intent = new Intent();
		intent.setClass(BuyNowListGuideActivity.this, BuyNowTypeActivity.class);
		intent.putExtra("ID", gridData.get(position).name);
		intent.putExtra("isHotCar", true);
		startActivity(intent);
	}

	/**
	 * 设置页面跳转动画执行
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// overridePendingTransition must follow super.startActivity to take effect, and clearing
		// the flag limits the fade to one start.
		if (isAlphaAnim) {
			isAlphaAnim = false;
			overridePendingTransition(R.anim.enter_alpha_anim,
					R.anim.exit_aplha_anim);
		}

	}
}
