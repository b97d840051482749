// Stand-in for the Baidu location SDK's LocationClientOption: only the scan span matters to the
// stand-in LocationClient; the other settings are accepted and ignored.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setLocationNotify(boolean locationNotify) {
	}
}
