/*
 * Builds an auto-scrolling image banner from an inflated layout: an AdViewPaper, a caption and a
 * row of dots managed by GuidPointView. setAdItems installs a new adapter, moves to the first page
 * and restarts a Timer. The Timer's task increments positions on its own thread and posts CHANGEAD
 * to a Handler, which moves the pager. In looping mode the pager has two extra pages, and
 * positions is remapped at both ends so swiping wraps around. Dragging stops the timer; reaching
 * idle snaps to an inner page and restarts it when isFreshen is set.
 */
package com.galnovik.adviewpaer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.app.BaseBtApp;
import com.galnovik.car.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BtADViewPager {
	private Context context;
	private View adHeadView;
	public AdViewPaper adViewPager;
	private AdPagerAdapter adPager;
	private TextView tipTitle;
	private GuidPointView pointView;
	private List<AdViewPagerModel> adLists;
	private boolean isTaskRun;
	private Timer mTimer;
	private TimerTask mTask;
	/**
	 * Current pager index, counting the padded pages in looping mode. It is written by both the
	 * timer thread and the main-thread listeners.
	 */
	private int positions = 0;
	private static final int CHANGEAD = 3;
	private int AD_TIME = 3000;
	private AdViewSingleInterface adViewSingleInterface;
	@SuppressLint("HandlerLeak")
	private Handler MyHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case CHANGEAD:
				setCurrentItem();
				break;
			default:
				break;
			}
			super.dispatchMessage(msg);
		};
	};

	/**
	 * 判断页面是否需要刷新 默认值为 true
	 */
	private boolean isFreshen = true;
	/**
	 * 默认为循环 true
	 */
	private boolean isLooping = true;

	public void setOnAdViewSingleInterface(AdViewSingleInterface adViewSingleInterface) {
		this.adViewSingleInterface = adViewSingleInterface;
	}

	public BtADViewPager(Context context) {
		this.context = context;
		adLists = new ArrayList<AdViewPagerModel>();
		initAdView();
	}

	public View getBtViewPager() {
		if (adHeadView != null) {
			return adHeadView;
		}
		return null;
	}

	/**
	 * A null or empty list is ignored. stopTask runs before startTask so only one timer is ever
	 * live.
	 */
	public void setAdItems(List<AdViewPagerModel> adLists) {
		if (adLists != null && adLists.size() > 0) {
			this.adLists = adLists;
			int size = adLists.size();
			pointView.setNeedPointCount(size);
			adPager = new AdPagerAdapter(context, adLists);
			adViewPager.setAdapter(adPager);
			positions = 0;
			setCurrentItemNoAnim();
			stopTask();
			if (adPager.getCount() > 0 && isFreshen) {
				startTask();
			}
		}
	}

	/**
	 * 页面刷新间隔时间
	 * 
	 * @param AD_TIME
	 */
	public void setFreshenTime(int AD_TIME) {
		this.AD_TIME = AD_TIME;
	}

	public void setIsFreshen(boolean isFreshen) {
		this.isFreshen = isFreshen;
	}

	/**
	 * 该属性用作是否循环显示TRUE为循环，fasle为不循环
	 * 
	 * @param isLooping
	 */
	public void setIsLooping(boolean isLooping) {
		this.isLooping = isLooping;
	}

	@SuppressLint("InflateParams")
	public void initAdView() {
		adHeadView = LayoutInflater.from(context).inflate(R.layout.item_bt_ad_view, null);
		adViewPager = (AdViewPaper) adHeadView.findViewById(R.id.btadviewpager);
		tipTitle = (TextView) adHeadView.findViewById(R.id.bttitle);
		adPager = new AdPagerAdapter(context, adLists);
		adViewPager.setAdapter(adPager);
		adViewPager.setOnPageChangeListener(onPageChangeListener);
		adViewPager.setOnSingleTouchListener(onSingleTouchListener);
		pointView = new GuidPointView(adHeadView, context);
	}

	/**
	 * Replaces the pager's layout params, filling the parent's width with the height converted
	 * from dp.
	 */
	public void setAdViewPagerHight(int dp) {
		adViewPager.setLayoutParams(
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) dip2px(context, dp)));
	}

	/**
	 * Uses the same positions % size mapping as instantiateItem, so the model passed on matches
	 * the picture shown.
	 */
	public void onNewSingleTouch() {
		AdViewPagerModel adSonModle = adLists.get(positions % adLists.size());
		if (adViewSingleInterface != null)
			adViewSingleInterface.OnSingleTouch(adSonModle);
	}

	private AdViewPaper.OnSingleTouchListener onSingleTouchListener = new AdViewPaper.OnSingleTouchListener() {
		@Override
		public void onSingleTouch() {
			onNewSingleTouch();
		}
	};

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int positions) {
			// 使用index放在循环当中，否则会报越界异常
			BtADViewPager.this.positions = positions;
			// Maps a padded page back to an ad: with 3 ads, page 3 selects dot 0 and shows the
			// caption of ad 0.
			pointView.setCurrenPoint(positions % adLists.size());
			tipTitle.setText(adLists.get(positions % adLists.size()).AdTitle);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// After a drag settles, snaps from an end page onto its inner twin and restarts
			// auto-advance. The isTaskRun check keeps a second timer from starting.
			if (state == ViewPager.SCROLL_STATE_IDLE && !isTaskRun) {
				setCurrentItemNoAnim();
				if (isFreshen) {
					startTask();
				}
			} else if (state == ViewPager.SCROLL_STATE_DRAGGING && isTaskRun) {
				stopTask();
			}
		}
	};

	/**
	 * In non-looping mode positions keeps growing and the modulo wraps it: with 3 ads, positions 4
	 * shows page 1.
	 */
	private void setCurrentItem() {
		if (!isLooping) {
			tipTitle.setText(adLists.get(positions % adLists.size()).AdTitle);
			adViewPager.setCurrentItem(positions % adLists.size(), true);
		} else {
			// Wraps the position in looping mode. With 3 ads, 0 becomes 3; past the last page (4, a
			// copy of page 1) the pager jumps to page 1 without animation and moves on to page 2.
			if (positions == 0) {
				positions = adLists.size();
			} else if (positions >= (adLists.size() + 2)) {
				adViewPager.setCurrentItem(1, false);
				positions = 2;
			}
			adViewPager.setCurrentItem(positions, true);
		}
	}

	/**
	 * The same wrap without animation: with 3 ads, page 0 becomes page 3 and page 4 becomes page
	 * 1. Each pair shows the same ad.
	 */
	private void setCurrentItemNoAnim() {
		if (!isLooping) {
			tipTitle.setText(adLists.get(positions % adLists.size()).AdTitle);
			adViewPager.setCurrentItem(positions, false);
		} else {
			if (positions == 0) {
				positions = adLists.size();
			} else if (positions >= (adLists.size() + 1)) {
				positions = 1;
			}
			adViewPager.setCurrentItem(positions, false);
		}
	}

	/**
	 * Each call creates a new Timer, so callers stop the old one first. The first tick comes after
	 * AD_TIME milliseconds, then one tick every AD_TIME.
	 */
	private void startTask() {
		isTaskRun = true;
		mTimer = new Timer();
		mTask = new TimerTask() {
			@Override
			public void run() {
				BtADViewPager.this.positions = BtADViewPager.this.positions + 1;
				MyHandler.sendEmptyMessage(CHANGEAD);
			}
		};
		mTimer.schedule(mTask, AD_TIME, AD_TIME);
	}

	/**
	 * Stops auto-advance; the screen holding the banner calls it when it is destroyed.
	 */
	public void stopTask() {
		isTaskRun = false;
		if (mTimer != null)
			mTimer.cancel();
		if (mTask != null)
			mTask.cancel();
	}

	/**
	 * In looping mode, a list of two or more items is padded with its last item in front and its
	 * first at the end. For example, 3 ads give a count of 5. A single item is kept as is, and an
	 * empty list stays empty.
	 */
	public class AdPagerAdapter extends PagerAdapter {
		private Context context;
		private List<AdViewPagerModel> listImage;

		public AdPagerAdapter(Context context, List<AdViewPagerModel> listImage) {
			this.context = context;
			this.listImage = new ArrayList<AdViewPagerModel>();
			if (!isLooping) {
				this.listImage = listImage;
			} else {
				if (listImage != null && listImage.size() > 1) {
					int size = listImage.size();
					this.listImage.add(listImage.get(size - 1));
					for (int i = 0; i < size; i++) {
						this.listImage.add(listImage.get(i));
					}
					this.listImage.add(listImage.get(0));
				} else if (listImage != null && listImage.size() > 0 && listImage.size() == 1) {
					this.listImage = listImage;
				}
			}
		}

		@Override
		public int getCount() {
			return listImage.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are the ImageViews themselves, which is why isViewFromObject compares by
			// identity.
			container.removeView((ImageView) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imgObj;
			imgObj = new ImageView(context);
			imgObj.setScaleType(ImageView.ScaleType.FIT_XY);
			BaseBtApp.getInstance().new_imageLoader.displayImage(
					adLists.get(position % adLists.size()).AdPic, imgObj, displayImageOptions);
			container.addView(imgObj);
			return imgObj;
		}
	}

	DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
	/**
	 * The same placeholder drawable is used while loading, for an empty URI and on failure. Images
	 * are cached in memory and on disk.
	 */
	DisplayImageOptions displayImageOptions = builder
			.cacheInMemory()
			.showImageOnLoading(
					R.drawable.big_loading_bg)
			.showImageForEmptyUri(
					R.drawable.big_loading_bg)
			.showImageOnFail(
					R.drawable.big_loading_bg)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();

	
	
	/**
	 * Adding 0.5 makes the later int cast round: at density 2.0, 100 dp gives 200.5, which becomes
	 * 200 pixels.
	 */
	public float dip2px(Context context, float dpValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return dpValue * scale + 0.5f;
	}
	

}
