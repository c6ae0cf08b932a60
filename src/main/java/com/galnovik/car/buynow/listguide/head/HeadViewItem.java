package com.galnovik.car.buynow.listguide.head;

import com.galnovik.car.buynow.listguide.ListGuideItem;

/**
 * 头部的数据Item
 * @类名: HeadViewItem
 * @包名: com.galnovik.car.buynow.listguide.head
 */
public class HeadViewItem extends ListGuideItem {
	/**画面资源ID*/
	public int imgId;
	/**文字内容*/
	public String name;
}
