/*
 * Response of the series detail request: header fields for the series plus one page of model rows
 * in data. The score and commentnum keys map onto differently named fields.
 */
package com.galnovik.car.buynow.details;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

import java.util.ArrayList;

public class BuyNowDetailsCarItems extends BaseJsonModel{
	@NetJsonFiled
	public String band;
	@NetJsonFiled
	public String time;
	@NetJsonFiled
	public String pic;
	@NetJsonFiled
	public String name;
	@NetJsonFiled
	public String add;
	@NetJsonFiled
	public String maLi;
	@NetJsonFiled
	public String price;
	@NetJsonFiled
	public String num;
	@NetJsonFiled(name="score")
	public String ratingBarNum;
	@NetJsonFiled
	public String type;
	/**
	 * Parsed as an int and shown as the comment count on the header button.
	 */
	@NetJsonFiled(name="commentnum")
	public int discussNum;
	@NetJsonFiled
	public String picnum;
	@NetJsonFiled
	public String id;
	/**
	 * Starts as an empty list rather than null.
	 */
	@NetJsonFiled(objClassName="com.galnovik.car.buynow.details.BuyNowDetailsCarItem")
	public ArrayList<BuyNowDetailsCarItem> data = new ArrayList<BuyNowDetailsCarItem>();
}
