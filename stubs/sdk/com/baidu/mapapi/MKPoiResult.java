// Stand-in for the Baidu map SDK class (no key check, no key made): the first page of a place search.
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKPoiResult {
	private final ArrayList<MKPoiInfo> page;
	private final int found;

	MKPoiResult(ArrayList<MKPoiInfo> all, int pageCapacity) {
		page = new ArrayList<MKPoiInfo>(all.subList(0, Math.min(pageCapacity, all.size())));
		found = all.size();
	}

	public ArrayList<MKPoiInfo> getAllPoi() { return page; }
	public int getCurrentNumPois() { return page.size(); }
	public int getNumPois() { return found; }
}
