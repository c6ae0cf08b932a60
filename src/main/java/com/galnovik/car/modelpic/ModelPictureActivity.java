/*
 * Activity that only runs the base class's creation and sets no layout or content of its own.
 */
package com.galnovik.car.modelpic;

import android.os.Bundle;

import com.galnovik.base.BaseActivity;

public class ModelPictureActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
