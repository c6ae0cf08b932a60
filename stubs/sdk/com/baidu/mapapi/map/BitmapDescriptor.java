// Stand-in for the Baidu map SDK's BitmapDescriptor: holds what the picture was made from (a drawable
// resource or a view), which the stand-in map shows as a view.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class BitmapDescriptor {
	private final int resourceId;
	private final View view;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}

	View newView(Context context) {
		if (view == null) {
			ImageView image = new ImageView(context);
			image.setImageResource(resourceId);
			return image;
		}
		// The view itself is shown, whereas the SDK draws it into a bitmap.
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
		return view;
	}
}
