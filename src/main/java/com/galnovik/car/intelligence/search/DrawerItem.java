/*
 * Plain holder for one drawer row: its text, a selection flag and an integer type.
 */
package com.galnovik.car.intelligence.search;

public class DrawerItem {
	public String data;
	public boolean isSelect;
	public int type;
}
