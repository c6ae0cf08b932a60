package com.galnovik.mainfragment.check;

/**
 * Mutable holder. RulerView updates its fields in place when it measures.
 */
public class Point {
	/**x坐标*/
	public float x;
	/**y坐标*/
	public float y;
	/**是否选中*/
	public boolean isSelect;
}
