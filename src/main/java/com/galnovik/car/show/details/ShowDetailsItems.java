/*
 * Holds the show-details response: header texts, coordinates and ticket flag as strings, and the
 * page of brand entries, which is parsed into ShowDetailsListItem objects and starts as an empty
 * list.
 */
package com.galnovik.car.show.details;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

import java.util.ArrayList;

public class ShowDetailsItems extends BaseJsonModel {
	@NetJsonFiled
	public String title;
	
	@NetJsonFiled
	public String pic;
	
	@NetJsonFiled
	public String time;
	
	@NetJsonFiled
	public String address;
	
	@NetJsonFiled
	public String lat;
	
	@NetJsonFiled
	public String lon;
	
	@NetJsonFiled
	public String isticket;
	
	@NetJsonFiled(objClassName = "com.galnovik.car.show.details.ShowDetailsListItem")
	public ArrayList<ShowDetailsListItem> data = new ArrayList<ShowDetailsListItem>();
}
