// Stand-in for the Baidu map SDK's overlayutil DrivingRouteOvelray (spelled as the app calls it):
// a driving-route overlay on a BaiduMap whose start and end icons subclasses may replace.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;

public class DrivingRouteOvelray extends OverlayManager {
	final BaiduMap baiduMap;

	public DrivingRouteOvelray(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getTerminalMarker() {
		return null;
	}
}
