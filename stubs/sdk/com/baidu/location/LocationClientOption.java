// Stand-in for the Baidu location SDK's LocationClientOption (the request settings of a LocationClient).
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	int scanSpan;
	boolean isNeedAddress;

	// The stand-in gives the same fix in every mode and coordinate type, without a direction.
	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}

	/** Below 1000 ms the client reports once per start, else once every scanSpan ms while started. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** Without it a fix carries no city or address. */
	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
