/*
 * The pick flag is mutable and starts false; the path never changes after construction.
 */
package com.galnovik.myphoto.album;

/**
 * A picture on the device and whether it is picked.
 */
public class PhotoItem {
	private String path;
	private boolean select;

	public PhotoItem(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
