/*
 * Public string fields for one banner item; the pager shows AdPic as the image and AdTitle as the
 * caption.
 */
package com.galnovik.adviewpaer;

public class AdViewPagerModel {

	public String AdPic;
	public String AdTitle;
	public String AdUrl;
	public String AdSourceId;
	public String AdType;
	
}
