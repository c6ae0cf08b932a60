/*
 * Immutable result of an upload: all values are set in the constructor and only read through
 * getters.
 */
package com.galnovik.network;

/**
 * An uploaded image: path is its URL on the storage, banPath the save path sent to the API.
 */
public class ImageInfoModle {
	private String path;
	private String banPath;
	/**
	 * Copied from the upload task's isFirst flag.
	 */
	private boolean isFrist;
	/**
	 * Pixel size read from the local file's header before upload. It is -1 when the header could
	 * not be decoded.
	 */
	private int image_width;
	private int image_height;

	public ImageInfoModle(String path, String banPath, boolean isFrist,
			int image_width, int image_height) {
		this.path = path;
		this.banPath = banPath;
		this.isFrist = isFrist;
		this.image_width = image_width;
		this.image_height = image_height;
	}

	public String getPath() {
		return path;
	}

	public String getBanPath() {
		return banPath;
	}

	public boolean isFrist() {
		return isFrist;
	}

	public int getImage_width() {
		return image_width;
	}

	public int getImage_height() {
		return image_height;
	}
}
