/*
 * One parsed "key=value" row of car configuration; dataType stays -1 until the parser sets it.
 */
package com.galnovik.car.buynow.details.config.view;

public class ConfigListItem {

	public String leftData;
	public String rightData;
	public int dataType = -1;
	
	public ConfigListItem() {
		super();
	}
}
