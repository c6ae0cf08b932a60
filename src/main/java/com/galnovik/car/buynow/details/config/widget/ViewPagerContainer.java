/*
 * Stacks a scrollable title strip, a thin white strip carrying a colored indicator bar, and a
 * pager, top to bottom. AddChildView turns each title into a centered TextView tagged with its
 * index, collects the pages, installs the adapter and sizes the indicator to one page's share of
 * the screen. Tapping a title moves the pager to that tag's index. The pager then calls back into
 * this class, which slides the indicator while scrolling and, once a page is selected, recolors
 * the titles and tells the optional listener.
 */
package com.galnovik.car.buynow.details.config.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ViewPagerContainer extends LinearLayout implements
		ViewPager.OnPageChangeListener {

	Context context;
	ArrayList<View> viewList;
	ViewPagerAdapter adapter;

	private LayoutTitle layout_text;
	private BaseViewPager viewPager;
	private LinearLayout layout_line;
	private ArrayList<TextView> textList;
	ImageView line;
	int nowIndex;
	IndexSelectLisenter selectLisenter;
	ViewPagerTitleResource[] pagerTitleResources;

	public ViewPagerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public ViewPagerContainer(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {

		setOrientation(VERTICAL);
		setBackgroundColor(Color.TRANSPARENT);
		layout_text = new LayoutTitle(context);
		layout_line = new LinearLayout(context);
		layout_line.setOrientation(LinearLayout.HORIZONTAL);
		layout_line.setBackgroundColor(Color.WHITE);
		viewPager = new BaseViewPager(context);
		line = new ImageView(context);
		line.setBackgroundColor(Color.argb(255, 255, 185, 17));

		// The title strip is as tall as LayoutTitle's item height, which is 38 dp converted to
		// pixels.
		addView(layout_text, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, layout_text.getItemH()));
		addView(layout_line, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 5));
		addView(viewPager, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		viewList = new ArrayList<View>();
		textList = new ArrayList<TextView>();
		// Registering this view as the pager's listener is what keeps the indicator and the title
		// colors in step with the pager.
		viewPager.setOnPageChangeListener(this);

	}

	/**
	 * 点击标题切换到对应页面
	 */
	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the Integer index set in AddChildView, and it is also the page position.
			int index = (Integer) v.getTag();
			// Smooth scrolling reports onPageScrolled with growing offsets, so the indicator
			// slides rather than jumps.
			viewPager.setCurrentItem(index, true);
		}
	};

	/**
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
	 */
	@Override
	public void onPageScrollStateChanged(int Index) {

	}

	/**
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int,
	 *      float, int)
	 */
	@Override
	public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {

		// The indicator margin is the offset in pixels divided by the page count, plus the
		// indicator width times the index. For example, with 3 pages, a 360 px indicator, index 1
		// and an offset of 540, the margin is 180 + 360 = 540. A zero offset, as a jump without
		// smooth scrolling reports, puts the indicator under the title of that index.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) line
				.getLayoutParams();
		Log.e("TAG", "index: " + index);
		params.leftMargin = positionOffsetPixels / viewList.size()
				+ line.getWidth() * index;
		line.setLayoutParams(params);

	}

	/**
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
	 */
	@Override
	public void onPageSelected(int Index) {
		nowIndex = Index;
		// The titles are recolored before the listener hears of the change, and a null listener is
		// skipped.
		setTextColor(Index);
		if (selectLisenter != null)
			selectLisenter.getNowIndex(Index);
	}

	/**
	 * @Description: 获取屏幕宽度
	 */
	private int GetScreenWidth(Context context) {
		// The context must be an Activity or the cast below throws. The width is in pixels of the
		// default display.
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);

		return metric.widthPixels; // 宽度（PX）
	}

	/**
	 * @Description: 设置文字颜色
	 */
	private void setTextColor(int selectIndex) {
		for (int i = 0; i < textList.size(); i++) {
			// Without resources, the selected title gets amber text and every title gets a white
			// background. Otherwise the colors come from the array entry at each index, so
			// pagerTitleResources needs at least as many entries as there are titles.
			if (pagerTitleResources == null) {
				if (selectIndex == i) {
					textList.get(i).setTextColor(
							Color.argb(255, 255, 185, 17));
					textList.get(i).setBackgroundColor(Color.WHITE);
				} else {
					textList.get(i).setTextColor(
							Color.argb(255, 128, 128, 128));
					textList.get(i).setBackgroundColor(Color.WHITE);
				}
			} else {
				if (selectIndex == i) {
					textList.get(i).setTextColor(
							context.getResources().getColor(
									pagerTitleResources[i].textColorSelect));
					textList.get(i)
							.setBackgroundColor(
									context.getResources().getColor(
											pagerTitleResources[i].textBgSelect));
				} else {
					textList.get(i).setTextColor(
							context.getResources().getColor(
									pagerTitleResources[i].textColor));
					textList.get(i).setBackgroundColor(
							context.getResources().getColor(
									pagerTitleResources[i].textBg));
				}
			}
		}
	}

	public void AddChildView(String[] titleName,
			IndexSelectLisenter selectLisenter, View... childViews) {
		// Passing null resources makes setTextColor use its built-in colors.
		AddChildView(titleName, null, selectLisenter, childViews);
	}

	public void AddChildView(String[] titleName,
			ViewPagerTitleResource[] pagerTitleResources,
			IndexSelectLisenter selectLisenter, View... childViews) {
		// The title and page counts must match. Otherwise nothing is added and the listener is not
		// stored.
		if (titleName.length != childViews.length)
			return;
		this.pagerTitleResources = pagerTitleResources;
		for (int i = 0; i < childViews.length; i++) {
			TextView view = new TextView(context);
			view.setGravity(Gravity.CENTER);
			view.setText(titleName[i]);
			view.setTag(i);
			view.setSingleLine(true);
			view.setOnClickListener(clickListener);
			view.setBackgroundColor(Color.RED);
			view.setTextSize(16);
			// textList, the tags and viewList grow in step, so index i means the same title and
			// page in all three.
			textList.add(view);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// LayoutTitle positions its children itself, at no less than a third of the screen
			// width each, so these params do not set the title width.
			layout_text.addView(view, params);
			viewList.add(childViews[i]);
		}
		this.selectLisenter = selectLisenter;
		adapter = new ViewPagerAdapter(viewList);
		viewPager.setAdapter(adapter);
		// The indicator width is one page's share of the screen. For example, 1080 px over 3 pages
		// gives 360 px, which matches the margin arithmetic in onPageScrolled.
		layout_line.addView(line, new LinearLayout.LayoutParams(GetScreenWidth(context)/childViews.length, 10));
		// Title 0 is colored as selected at once, since the pager starts on page 0 without a
		// selection event.
		setTextColor(0);
	}

	public void setlayoutLineVisable(boolean visable) {
		if (visable)
			layout_line.setVisibility(View.VISIBLE);
		else
			layout_line.setVisibility(View.GONE);
	}

	public void setLayoutTextVisable(boolean visable) {
		if (visable)
			layout_text.setVisibility(View.VISIBLE);
		else
			layout_text.setVisibility(View.GONE);
	}

	/**
	 * This jumps without animation. onPageSelected still fires when the index changes.
	 */
	public void setIndex(int index) {
		viewPager.setCurrentItem(index);
	}

	public LinearLayout getLayout_line() {
		return layout_line;
	}

	public LayoutTitle getLayout_text() {
		return layout_text;
	}

	public interface IndexSelectLisenter {
		public void getNowIndex(int index);
	}

}
