/*
 * Holds one brand entry, with its display name and image resource id.
 */
package com.galnovik.car.buynow;

public class BuyNowItem {

	public int type = -1;

	public String name;

	public int resourceImg;

}
