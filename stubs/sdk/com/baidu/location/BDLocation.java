// Stand-in for the Baidu location SDK's BDLocation (one fix); the stand-in's fixes are network fixes.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	private final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	private final double latitude;
	private final double longitude;
	private final String city;

	BDLocation(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public String getTime() {
		return time;
	}

	/**
	 * Always a network fix here; Baidu's BDLocation reports the real type of each fix.
	 */
	public int getLocType() {
		return TypeNetWorkLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres, as a network fix gives it. */
	public float getRadius() {
		return 40f;
	}

	public float getSpeed() {
		return 0f;
	}

	public int getSatelliteNumber() {
		return 0;
	}

	public String getAddrStr() {
		return city;
	}

	public String getCity() {
		return city;
	}
}
