/*
 * Layout settings for a filter grid: items per row, horizontal and vertical spacing, and a wrap
 * flag; both setters return the instance so calls chain.
 */
package com.galnovik.mainfragment.check;

/**
 * 选车grid设置
 */
public class GridConfig {
	/**
	 * 每行个数
	 */
	public int LINE_NUMBER = 5;
	/**
	 * 水平间距
	 */
	public int H_SPACE = 30;
	/**
	 * 竖直间距
	 */
	public int V_SPACE = 20;
	/**
	 * 是否自动换行
	 */
	public boolean isAutoLine = false;

	public GridConfig() {

	}

	public GridConfig setLienNum(int num) {
		this.LINE_NUMBER = num;
		return this;
	}

	public GridConfig setHspace(int num) {
		this.H_SPACE = num;
		return this;
	}
}
