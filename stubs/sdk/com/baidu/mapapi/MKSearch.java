// Stand-in for the Baidu map SDK class (no key check, no key made). Searches a table of places, a
// CSV file (name,address,city,lat,lng in degrees, a header line first) at the path in system
// property baidu.places (default stubs/places.csv). Computed locally, so the listener is called
// on the caller's thread before the call returns; the call returns the error code it gave.
package com.baidu.mapapi;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class MKSearch {
	public static final int TYPE_POI_LIST = 11;
	public static final int ERROR_RESULT_NOT_FOUND = 100;
	private static int pageCapacity = 10;
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return manager != null;
	}

	public static void setPoiPageCapacity(int capacity) {
		pageCapacity = capacity;
	}

	// Answers the address of the nearest place, for the asked point.
	public int reverseGeocode(GeoPoint point) {
		MKPoiInfo nearest = null;
		for (MKPoiInfo p : places())
			if (nearest == null || distance(point, p.pt) < distance(point, nearest.pt))
				nearest = p;
		if (nearest == null) {
			listener.onGetAddrResult(null, ERROR_RESULT_NOT_FOUND);
			return ERROR_RESULT_NOT_FOUND;
		}
		// The address comes from whichever listed place is nearest, however far away, rather than
		// from Baidu's geocoding service.
		MKAddrInfo info = new MKAddrInfo();
		info.geoPt = point;
		info.strAddr = nearest.address;
		listener.onGetAddrResult(info, 0);
		return 0;
	}

	// Places whose name or address holds the key, within radius metres, nearest first.
	public int poiSearchNearBy(String key, GeoPoint center, int radius) {
		ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		for (MKPoiInfo p : places())
			if ((p.name.contains(key) || p.address.contains(key)) && distance(center, p.pt) <= radius)
				found.add(p);
		found.sort((a, b) -> Double.compare(distance(center, a.pt), distance(center, b.pt)));
		int error = found.isEmpty() ? ERROR_RESULT_NOT_FOUND : 0;
		listener.onGetPoiResult(found.isEmpty() ? null : new MKPoiResult(found, pageCapacity), TYPE_POI_LIST, error);
		return error;
	}

	private static List<MKPoiInfo> places() {
		List<MKPoiInfo> places = new ArrayList<MKPoiInfo>();
		try {
			List<String> lines = Files.readAllLines(Paths.get(System.getProperty("baidu.places", "stubs/places.csv")), StandardCharsets.UTF_8);
			for (String line : lines.subList(1, lines.size())) {
				String[] f = line.split(",");
				MKPoiInfo p = new MKPoiInfo();
				p.name = f[0];
				p.address = f[1];
				p.city = f[2];
				p.pt = new GeoPoint((int) Math.round(Double.parseDouble(f[3]) * 1e6), (int) Math.round(Double.parseDouble(f[4]) * 1e6));
				places.add(p);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return places;
	}

	// Great-circle distance in metres.
	static double distance(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1e6), lat2 = Math.toRadians(b.getLatitudeE6() / 1e6);
		double dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1e6);
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
