// Stand-in for the Baidu location SDK's LocationClient: a device whose position is set by the system
// properties stub.location.city, stub.location.lat and stub.location.lon (default 武汉 30.5928, 114.3055;
// an empty city gives a fix without a city). Fixes reach the registered listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			// Values come from system properties, not the device; Baidu's LocationClient locates
			// by GPS, network or cell.
			BDLocation location = new BDLocation(
					Double.parseDouble(System.getProperty("stub.location.lat", "30.5928")),
					Double.parseDouble(System.getProperty("stub.location.lon", "114.3055")),
					option.isNeedAddress ? System.getProperty("stub.location.city", "武汉") : null);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
				listener.onReceiveLocation(location);
			if (started && option.scanSpan >= 1000)
				mainHandler.postDelayed(this, option.scanSpan);
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started)
			return;
		started = true;
		mainHandler.post(report);
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacks(report);
	}
}
