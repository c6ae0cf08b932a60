/*
 * One car model row parsed from the series detail JSON; its typeid opens that model's
 * configuration.
 */
package com.galnovik.car.buynow.details;

import com.galnovik.toolkit.json.NetJsonFiled;

public class BuyNowDetailsCarItem {
	@NetJsonFiled
	public String name;
	@NetJsonFiled(name="typeid")
	public String typeid;
	@NetJsonFiled
	public String des;
	@NetJsonFiled
	public String price;
}
