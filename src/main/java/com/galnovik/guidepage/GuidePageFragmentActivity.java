/*
 * A ViewPager builds one page per entry of images by inflating a shared page layout. The start
 * button appears only on the last page. One click handler serves both that button and the top jump
 * button, and the launching intent's extra decides whether the main screen opens before the guide
 * finishes.
 */
package com.galnovik.guidepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnovik.car.R;
import com.galnovik.mainfragment.FragmentTabhostMainActivity;

/**
 * Feature guide: one page per guide image; "jump" and the last page's "start" leave it, going on to
 * the tabbed main screen when "isGotoMain" is true.
 */
public class GuidePageFragmentActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Array order is page order. The last entry's page carries the start button, so appending an
	 * image moves the button to the new last page.
	 */
	private final int[] images = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4,
			R.drawable.guide_5 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragmentactivity_guidepage);
		findViewById(R.id.jump).setOnClickListener(this);
		((ViewPager) findViewById(R.id.viewpager_GuidePage)).setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Pages are the inflated views themselves, because instantiateItem returns the
				// view as the key object.
				return view == object;
			}

			@SuppressLint("InflateParams")
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The page is inflated without a parent and added below by hand, since the adapter
				// itself must add the page to the container.
				View page = getLayoutInflater().inflate(R.layout.fragment_guidepage_two, null);
				((ImageView) page.findViewById(R.id.pic_bg)).setImageResource(images[position]);
				View start = page.findViewById(R.id.start);
				// With five images, pages 0 to 3 hide the start button and page 4 shows it.
				start.setVisibility(position == images.length - 1 ? View.VISIBLE : View.GONE);
				start.setOnClickListener(GuidePageFragmentActivity.this);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view that instantiateItem added, once the pager drops that page.
				container.removeView((View) object);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// When the extra is missing it defaults to false, and the guide just closes back to
		// whatever opened it.
		if (getIntent().getBooleanExtra("isGotoMain", false)) {
			startActivity(new Intent(this, FragmentTabhostMainActivity.class));
		}
		finish();
	}
}
