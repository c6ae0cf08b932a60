/*
 * Response model for the car series request: the data list, parsed as BuyNowTypeItem elements per
 * its annotation, plus the inherited status.
 */
package com.galnovik.car.buynow.type;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

import java.util.ArrayList;

/**
 * 品牌数据
 * @类名: BuyNowTypeItems
 * @包名: com.galnovik.car.buynow.type
 */
public class BuyNowTypeItems extends BaseJsonModel{
	@NetJsonFiled(objClassName = "com.galnovik.car.buynow.type.BuyNowTypeItem")
	public ArrayList<BuyNowTypeItem> data = new ArrayList<BuyNowTypeItem>();
}
