/*
 * The callback takes no arguments, so the implementer reads the edited values itself.
 */
package com.galnovik.allinterface;

/**
 * Called by BaseActivity when its top-bar save button (btn_top_bar_baocun) is tapped.
 */
public interface UpdateNicknameAndSexInterface {
	void onBack();
}
