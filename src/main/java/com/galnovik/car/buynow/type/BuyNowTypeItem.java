package com.galnovik.car.buynow.type;

import com.galnovik.toolkit.json.NetJsonFiled;

/**
 * 品牌Item数据
 * 
 * @类名: BuyNowTypeItem
 * @包名: com.galnovik.car.buynow.type
 * 
 */
public class BuyNowTypeItem {
	/** 分组名称 */
	@NetJsonFiled
	public String group;
	/** ID */
	@NetJsonFiled
	public String id;
	/** 名称 */
	@NetJsonFiled
	public String name;
	/** 图片地址 */
	@NetJsonFiled
	public String pic;
	/** 价格 */
	@NetJsonFiled
	public String price;

	/**
	 * Item类型 0分组名 1Item
	 */
	public int type = 1;
}
