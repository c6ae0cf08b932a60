/*
 * Tab host whose tabs are built from TabhostModel entries. addAllTab makes one tab per model,
 * tagged with its title and backed by its fragment class, with an indicator view built in code.
 * Each indicator is a background layout holding a bottom strip image and a centred icon-and-title
 * pair, arranged by a layout rule from 1 to 4. The height and layout rule are read while each
 * indicator is built, so setTabHight and setLayoutRule must be called before addAllTab.
 * FragmentTabHost's setup must also run first.
 */
package com.galnovik.mainfragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.galnovik.car.R;

import java.util.List;

public class CustomFragmentTabHost extends FragmentTabHost {

	public static int LAYOUT_RULE_UP = 1;
	public static int LAYOUT_RULE_DOWN = 2;
	public static int LAYOUT_RULE_LEFT = 3;
	public static int LAYOUT_RULE_RIGHT = 4;
	/**
	 * Indicator height in pixels, used when setTabHight is never called; setTabHight replaces it
	 * with a dp value converted to pixels.
	 */
	private float TabHight = 100;
	/**
	 * Places the icon relative to the title; values outside 1–4 add no rules, so both views sit at
	 * the child layout's top left.
	 */
	private int LayoutRule = 1;

	public CustomFragmentTabHost(Context context) {
		super(context);

	}

	public CustomFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addAllTab(List<TabhostModel> list) {
		int size = list.size();

		// An empty list adds no tabs; each title serves as both the tab tag and the visible label.
		for (int i = 0; i < size; i++) {
			TabhostModel tabhostModel = list.get(i);
			TabHost.TabSpec tabSpec = newTabSpec(tabhostModel.getTitle())
					.setIndicator(
							getTabItemView(tabhostModel.getTitle(),
									tabhostModel.getDrawable()));
			// The null argument means the tab's fragment is created without an arguments Bundle.
			addTab(tabSpec, tabhostModel.getNowClass(), null);
		}
	}

	/**
	 * 按布局规则生成Tab的视图：1 图片在上，2 图片在下，3 图片在左，4 图片在右
	 * 
	 * @param title
	 * @param drawable
	 * @return
	 */
	private View getTabItemView(String title, int drawable) {

		RelativeLayout relativeLayout_GrandParent = new RelativeLayout(
				getContext());
		relativeLayout_GrandParent.setBackgroundResource(R.drawable.tabbar_bg);

		RelativeLayout relativeLayout_Parent = new RelativeLayout(getContext());

		RelativeLayout.LayoutParams layoutParams_Parent = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, (int) TabHight);
		layoutParams_Parent.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeLayout_Parent.setLayoutParams(layoutParams_Parent);

		relativeLayout_GrandParent.addView(relativeLayout_Parent);

		RelativeLayout relativeLayout_Child = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams layoutParams_Child = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		relativeLayout_Child.setLayoutParams(layoutParams_Child);
		// The rule is added after setLayoutParams but on the same params object, so it still
		// applies; the child is also added with these params.
		layoutParams_Child.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeLayout_Parent.addView(relativeLayout_Child, layoutParams_Child);

		RelativeLayout.LayoutParams layoutParams_bottom_ImageView = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		ImageView imageView_0 = new ImageView(getContext());
		imageView_0.setImageResource(R.drawable.newtable_bottom_bg);
		// The bottom strip lives in the parent layout, while ids 1 (icon) and 2 (title) are the
		// anchors the rules below use inside the child layout.
		imageView_0.setId(0);
		layoutParams_bottom_ImageView
				.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		relativeLayout_Parent.addView(imageView_0, layoutParams_bottom_ImageView);

		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(drawable);
		imageView.setId(1);
		TextView textView = new TextView(getContext());
		ColorStateList csl = getResources()
				.getColorStateList(R.drawable.tabhost_bottom_color_bg);

		textView.setTextColor(csl);
		textView.setText(title);
		textView.setId(2);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(layoutParams);

		RelativeLayout.LayoutParams layoutParams_ImageView = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		relativeLayout_Child.addView(imageView, layoutParams_ImageView);

		RelativeLayout.LayoutParams layoutParams_TextView = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		relativeLayout_Child.addView(textView, layoutParams_TextView);
		// The rules are added after addView; they still take effect because they change the same
		// params objects before the first layout pass.
		switch (getLayoutRule()) {
		case 1:
			layoutParams_TextView.addRule(RelativeLayout.BELOW, 1);
			layoutParams_TextView.addRule(RelativeLayout.CENTER_HORIZONTAL);
			break;
		case 2:
			// Rule 2 puts the icon below the title, and rule 4 puts it to the right of the title.
			layoutParams_ImageView.addRule(RelativeLayout.BELOW, 2);
			layoutParams_TextView.addRule(RelativeLayout.CENTER_HORIZONTAL);
			break;
		case 3:
			layoutParams_TextView.addRule(RelativeLayout.RIGHT_OF, 1);
			layoutParams_TextView.addRule(RelativeLayout.CENTER_VERTICAL);
			break;
		case 4:
			layoutParams_ImageView.addRule(RelativeLayout.RIGHT_OF, 2);
			layoutParams_TextView.addRule(RelativeLayout.CENTER_VERTICAL);
			break;
		default:
			break;
		}
		return relativeLayout_GrandParent;
	}

	public void setTabHight(float tabHight) {
		// Converts dp to pixels: at density 2.0, 55 dp becomes 110.5, which is stored unrounded
		// and truncated to 110 when a tab is built.
		TabHight = dip2px(getContext(), tabHight);
	}

	public float dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Unlike the fragment's dip2px, this returns a float with 0.5 already added and leaves
		// truncation to the caller.
		return dpValue * scale + 0.5f;
	}

	public int getLayoutRule() {
		return LayoutRule;
	}

	public void setLayoutRule(int layoutRule) {
		LayoutRule = layoutRule;
	}

}
