/*
 * Holds one brand entry in a show's list, as a HeadViewItem whose fields come from the sname,
 * stype, price, pic and sid keys.
 */
package com.galnovik.car.show.details;

import com.galnovik.car.buynow.listguide.head.HeadViewItem;
import com.galnovik.toolkit.json.NetJsonFiled;

public class ShowDetailsListItem extends HeadViewItem {
	@NetJsonFiled(name="sname")
	public String title;
	
	@NetJsonFiled(name="stype")
	public String carType;
	
	@NetJsonFiled 
	public String price;
	
	@NetJsonFiled(name="pic")
	public String imgUrl;
	
	@NetJsonFiled(name="sid")
	public String id;
}
