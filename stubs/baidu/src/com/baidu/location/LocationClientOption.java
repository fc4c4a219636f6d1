// Stand-in for the Baidu SDK class, for running under Robolectric here.
package com.baidu.location;

public class LocationClientOption {
	private boolean openGps;
	private String coorType = "gcj02";
	private int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Kept only: fixes are passed on in the coordinates Android reports. */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Minimum time between fixes, in milliseconds. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	int getScanSpan() {
		return scanSpan;
	}
}
