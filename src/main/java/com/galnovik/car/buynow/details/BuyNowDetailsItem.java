/*
 * Parsed JSON model of a series summary: picture, type, time, price, picture count, person count
 * and address, plus a list in data that starts empty rather than null.
 */
package com.galnovik.car.buynow.details;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

import java.util.ArrayList;

public class BuyNowDetailsItem extends BaseJsonModel{
	@NetJsonFiled
	public String img;
	@NetJsonFiled
	public String type;
	@NetJsonFiled
	public String time;
	@NetJsonFiled
	public String price;
	@NetJsonFiled
	public String imgNumbers;
	@NetJsonFiled
	public String numberMan;
	@NetJsonFiled
	public String add;
	@NetJsonFiled(objClassName="com.galnovik.car.buynow.details.BuyNowDetailsCarItem")
	public ArrayList<BuyNowDetailsCarItems> data = new ArrayList<BuyNowDetailsCarItems>();
}
