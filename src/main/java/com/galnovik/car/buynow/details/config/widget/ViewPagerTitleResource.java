/*
 * Color resource ids for a title's normal and selected text and background.
 */
package com.galnovik.car.buynow.details.config.widget;

//选中位于未选中的颜色资源
public class ViewPagerTitleResource{
	public int textColor;
	public int textColorSelect;
	public int textBg;
	public int textBgSelect;
}
