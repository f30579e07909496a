// Stand-in for the Baidu map SDK class (no key check, no key made): a point in microdegrees.
package com.baidu.mapapi;

public class GeoPoint {
	private int latE6, lonE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		latE6 = latitudeE6;
		lonE6 = longitudeE6;
	}

	public int getLatitudeE6() { return latE6; }
	public int getLongitudeE6() { return lonE6; }
	public void setLatitudeE6(int latitudeE6) { latE6 = latitudeE6; }
	public void setLongitudeE6(int longitudeE6) { lonE6 = longitudeE6; }
}
