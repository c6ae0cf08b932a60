/*
 * A ViewPager with only the code constructor, so it can be built in code but not inflated from
 * XML.
 */
package com.galnovik.car.buynow.details.config.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;

public class BaseViewPager extends ViewPager {

	public BaseViewPager(Context context) {
		super(context);
	}
}
