/*
 * Sets the about layout, then the title; titleInit must follow setContentView because it finds the
 * top-bar views in that layout.
 */
package com.galnovik.car;

import android.os.Bundle;

import com.galnovik.base.BaseActivity;

/**
 * The static "about us" screen opened from NewMeActivity.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        titleInit("关于我们");
    }
}
