// Stand-in for the Baidu map SDK class (no key check, no key made): a reverse-geocode answer.
package com.baidu.mapapi;

public class MKAddrInfo {
	public GeoPoint geoPt;
	public String strAddr;
}
