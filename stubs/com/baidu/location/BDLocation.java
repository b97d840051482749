// Stand-in for the Baidu location SDK's BDLocation: one position fix. The address fields stay null,
// as there is no offline geocoder here to fill them.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;

	public BDLocation(double latitude, double longitude, float radius) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getAddrStr() {
		return null;
	}

	public String getStreet() {
		return null;
	}

	public String getCity() {
		return null;
	}
}
