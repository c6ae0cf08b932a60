/*
 * Keeps a row of dot ImageViews inside the btpoint LinearLayout of a given view, marking one dot
 * with the red drawable and the rest with whitedot. setNeedPointCount rebuilds the row and must
 * run before setCurrenPoint; until then pointData is null.
 */
package com.galnovik.adviewpaer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovik.car.R;

import java.util.ArrayList;
import java.util.List;

public class GuidPointView {
	public View view;
	public Context context;
	LinearLayout layoutAddPoint;
	private int needPointCount;
	private List<ImageView> pointData;

	public GuidPointView(View view, Context context) {
		this.view = view;
		this.context = context;
	}

	public void setNeedPointCount(int needPointCount) {
		this.needPointCount = needPointCount;
		viewInit();
	}

	// 动态添加多少个小点
	public void viewInit() {
		if (pointData == null) {
			pointData = new ArrayList<ImageView>();
		} else {
			pointData.clear();
		}
		layoutAddPoint = (LinearLayout) view.findViewById(R.id.btpoint);
		layoutAddPoint.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		// These margins are raw pixels, not dp.
		params.leftMargin = 8;
		params.rightMargin = 8;
		
		for (int i = 0; i < needPointCount; i++) {
			ImageView imgView = new ImageView(context);
			imgView.setBackgroundResource(R.drawable.whitedot);
			layoutAddPoint.addView(imgView, params);
			pointData.add(imgView);
		}
		if (needPointCount > 0)
			pointData.get(0).setBackgroundResource(R.drawable.red);
	}

	/**
	 * An index outside the row leaves every dot white.
	 */
	public void setCurrenPoint(int currenPoint) {
		for (int i = 0; i < pointData.size(); i++) {
			if (i == currenPoint) {
				pointData.get(i).setBackgroundResource(R.drawable.red);
			} else {
				pointData.get(i).setBackgroundResource(R.drawable.whitedot);
			}
		}
	}
}
