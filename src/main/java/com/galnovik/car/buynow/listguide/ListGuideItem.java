package com.galnovik.car.buynow.listguide;

/**
 * Plain data holder. pinYin is the sort key used by ListGuideComparator.
 */
public class ListGuideItem {
	/** listView 类型 */
	public int type;
	/** 数据拼音 */
	public String pinYin;
	/** 数据 */
	public String text;
}
