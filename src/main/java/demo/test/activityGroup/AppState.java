/*
 * Keeps one process-wide AppState, created on the first getInstance call. Screens read and write
 * its public fields directly, so any screen sees the last choice another screen made.
 */
package demo.test.activityGroup;

import com.baidu.mapapi.GeoPoint;

/**
 * The place chosen on a map (point, title, address), shared by the map, search and share screens,
 * and the map centre the search last used.
 */
public class AppState {
	private static AppState instance;

	public GeoPoint point;
	public String title;
	public String address;
	public GeoPoint mapCenter;

	public static synchronized AppState getInstance() {
		if (instance == null) {
			instance = new AppState();
		}
		return instance;
	}

	/** Clears the selection; mapCenter stays. */
	public void reset() {
		point = null;
		title = null;
		address = null;
	}
}
