// Stand-in for the Baidu map SDK's BaiduMap: keeps the map status, markers, info window and my-location
// data it is given, shows markers and the info window as views of its MapView, and calls the listeners
// when they are clicked or the map is touched.
package com.baidu.mapapi.map;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mapView;
	private final List<Marker> markers = new ArrayList<Marker>();
	private InfoWindow infoWindow;
	private View infoWindowView;
	private MyLocationData myLocationData;
	// The SDK's default status: central Beijing at zoom 12. Bounds, when set, are fitted into the view.
	private LatLng target = new LatLng(39.915, 116.404);
	private float zoom = 12f;
	private LatLngBounds bounds;
	OnMapTouchListener touchListener;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		touchListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/**
	 * The new status takes effect at once and shows at the next layout, unlike the SDK, which
	 * animates the change.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		if (update.bounds != null) {
			bounds = update.bounds;
			target = bounds.getCenter();
		} else {
			bounds = null;
			if (update.target != null)
				target = update.target;
			if (update.zoom != null)
				zoom = update.zoom;
		}
		mapView.requestLayout();
	}

	public Marker addOverlay(OverlayOptions options) {
		final Marker marker = options.create();
		marker.view = marker.icon.newView(mapView.getContext());
		marker.view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerClickListener != null)
					markerClickListener.onMarkerClick(marker);
			}
		});
		markers.add(marker);
		addToMap(marker.view);
		return marker;
	}

	public void showInfoWindow(final InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		infoWindowView = window.bitmap.newView(mapView.getContext());
		infoWindowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (window.listener != null)
					window.listener.onInfoWindowClick();
			}
		});
		addToMap(infoWindowView);
	}

	public void hideInfoWindow() {
		if (infoWindowView != null)
			mapView.removeView(infoWindowView);
		infoWindow = null;
		infoWindowView = null;
	}

	/**
	 * The data is only stored and never drawn, unlike the SDK, which shows it when the my-location
	 * layer is enabled.
	 */
	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	private void addToMap(View view) {
		mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Places each marker's view with its bottom centre on its point, and the info window yOffset from its point. */
	void layoutViews(int width, int height) {
		for (Marker marker : markers)
			place(marker.view, marker.position, 0, width, height);
		if (infoWindow != null)
			place(infoWindowView, infoWindow.position, infoWindow.yOffset, width, height);
	}

	private void place(View view, LatLng point, int yOffset, int width, int height) {
		// Pixels per degree: 256 px span 360° at zoom 0; bounds fill four fifths of the view.
		double scale = 256 * Math.pow(2, zoom) / 360;
		if (bounds != null) {
			double lonSpan = bounds.northeast.longitude - bounds.southwest.longitude;
			double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
			double fit = Math.min(lonSpan > 0 ? width / lonSpan : Double.MAX_VALUE,
					latSpan > 0 ? height / latSpan : Double.MAX_VALUE);
			if (fit < Double.MAX_VALUE)
				scale = 0.8 * fit;
		}
		// Positions are linear in degrees, unlike the SDK's Mercator projection, so points far
		// from the target land away from where the SDK puts them.
		int x = width / 2 + (int) ((point.longitude - target.longitude) * scale);
		int y = height / 2 - (int) ((point.latitude - target.latitude) * scale) + yOffset;
		int w = view.getMeasuredWidth();
		view.layout(x - w / 2, y - view.getMeasuredHeight(), x - w / 2 + w, y);
	}
}
