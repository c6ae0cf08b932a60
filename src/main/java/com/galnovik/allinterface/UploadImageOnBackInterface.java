/*
 * A single argument-free callback that BaseActivity invokes on every tap of that button.
 */
package com.galnovik.allinterface;

/**
 * Called by BaseActivity when its top-bar upload button (btn_top_bar_shangchuan) is tapped.
 */
public interface UploadImageOnBackInterface {
	void onBack();
}
