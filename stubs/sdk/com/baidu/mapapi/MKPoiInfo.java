// Stand-in for the Baidu map SDK class (no key check, no key made): one place.
package com.baidu.mapapi;

public class MKPoiInfo {
	public String name, address, city;
	public GeoPoint pt;
}
