/*
 * Location listener for the home map that pans its mapView toward each non-null fix.
 */
package demo.test.activityGroup;

import android.location.Location;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;

class MapLocationListener implements LocationListener {
	final MainMapViewActivity activity;

	MapLocationListener(MainMapViewActivity parent) {
		activity = parent;
	}

	/** A new fix moves the map to it. */
	public void onLocationChanged(Location location) {
		if (location != null) {
			// GeoPoint takes integer microdegrees, so degrees are scaled by 1e6 and truncated:
			// 39.9087 becomes 39908700.
			activity.mapView.getController().animateTo(new GeoPoint(
					(int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6)));
		}
	}
}
