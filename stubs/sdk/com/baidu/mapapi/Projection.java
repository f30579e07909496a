// Stand-in for the Baidu map SDK class (no key check, no key made): a linear projection around the
// map centre, 256 * 2^zoom pixels for 360 degrees.
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {
	private final MapView map;

	Projection(MapView map) {
		this.map = map;
	}

	private double scale() {
		// Latitude scales linearly here, unlike Baidu's Mercator maps, so points far from the
		// centre shift.
		return 256 * Math.pow(2, map.zoom) / 360e6;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint c = map.center;
		return new GeoPoint((int) Math.round(c.getLatitudeE6() - (y - map.getHeight() / 2) / scale()),
				(int) Math.round(c.getLongitudeE6() + (x - map.getWidth() / 2) / scale()));
	}

	public Point toPixels(GeoPoint point, Point out) {
		GeoPoint c = map.center;
		if (out == null)
			out = new Point();
		out.set(map.getWidth() / 2 + (int) Math.round((point.getLongitudeE6() - c.getLongitudeE6()) * scale()),
				map.getHeight() / 2 - (int) Math.round((point.getLatitudeE6() - c.getLatitudeE6()) * scale()));
		return out;
	}
}
