// Stand-in for the Baidu map SDK class (no key check, no key made): moves and zooms its MapView.
package com.baidu.mapapi;

public class MapController {
	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public int setZoom(int level) {
		map.zoom = Math.max(3, Math.min(18, level));
		map.moved();
		return map.zoom;
	}

	public void setCenter(GeoPoint point) {
		map.center = point;
		map.moved();
	}

	// No animation: the centre moves at once.
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}
}
