// Stand-in for the Baidu map SDK's MyLocationConfigeration (spelled as the app calls it): the
// my-location layer's display settings, kept and not drawn.
package com.baidu.mapapi.map;

public class MyLocationConfigeration {
	final LocationMode locationMode;
	final boolean enableDirection;
	final BitmapDescriptor customMarker;

	public enum LocationMode {
		NORMAL
	}

	public MyLocationConfigeration(LocationMode locationMode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.locationMode = locationMode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}
}
