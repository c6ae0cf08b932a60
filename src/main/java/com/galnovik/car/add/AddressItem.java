package com.galnovik.car.add;

/**
 * Base for list rows: dataType is TYPE_TITLE for section headers, TYPE_CONTENT for selectable
 * rows, and -1 until set.
 */
public class AddressItem{
    public static final int TYPE_TITLE = 0;
	public static final int TYPE_CONTENT = 1;
	public int dataType = -1;
}
