// Stand-in for the Baidu map SDK's BaiduMap: renders nothing, keeps what is added to or set on it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	MapStatusUpdate mapStatus;
	MyLocationData myLocationData;
	MyLocationConfigeration myLocationConfigeration;
	boolean myLocationEnabled;
	OnMapClickListener onMapClickListener;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi mapPoi);
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update;
	}

	/**
	 * Stores the update at once, just as setMapStatus does, unlike Baidu's map, which animates the
	 * view to the new status.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		mapStatus = update;
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setMyLocationConfigeration(MyLocationConfigeration config) {
		myLocationConfigeration = config;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public List<OverlayOptions> getOverlays() {
		return overlays;
	}

	public MyLocationData getMyLocationData() {
		return myLocationData;
	}
}
