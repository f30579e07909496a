/*
 * Resolves CarActivity's raw track points into map points in order, one per pass. The next raw
 * point is always the one at index trackPoints.size(), so each appended result moves the loop on
 * and lets the playback ticker advance. Points marked selected hold Base64 longitude and latitude
 * text that is decoded directly; the rest go through ServiceThread, and a failed conversion
 * retries the same point after 100 ms. The loop ends when every raw point is resolved or playback
 * stops.
 */
package demo.test.activityGroup;

import android.os.Looper;

import com.baidu.mapapi.GeoPoint;

import org.kobjects.base64.Base64;

/**
 * Background service thread launched to convert original offset GPS point to
 * corrected baidu point.
 */
public class PointResolver implements Runnable {
	final CarActivity activity;

	public PointResolver(CarActivity parent) {
		activity = parent;
	}

	public void run() {
		Looper.prepare();
		ServiceThread thread = new ServiceThread();

		while (!activity.stopped) {
			try {
				if (activity.trackPoints.size() < activity.rawPoints.size()) {
					// handle pause event
					if (activity.paused) {
						Thread.sleep(100);
						continue;
					}

					PlaceInfo orig = activity.rawPoints.get(activity.trackPoints.size());
					orig.title=activity.formatTime(orig.title);
					if (orig.selected) {
						String lonText = orig.address;
						String latText = orig.snippet;

						lonText = new String(Base64.decode(lonText));
						latText = new String(Base64.decode(latText));

						// Degrees become integer micro-degrees, so 116.5 gives 116500000; GeoPoint
						// takes latitude first, so y is passed first.
						int x = (int) (Double.parseDouble(lonText) * 1E6);
						int y = (int) (Double.parseDouble(latText) * 1E6);

						orig.location = new GeoPoint(y, x);

						GeoPoint pt = new GeoPoint(orig.location
								.getLatitudeE6(), orig.location
								.getLongitudeE6());
						PlaceInfo target = new PlaceInfo();
						target.title = orig.title;
						target.location = pt;

						activity.trackPoints.add(target);
						activity.onPointResolved();
					} else {
						int result = thread.convertIntPoint(orig.location
								.getLatitudeE6(), orig.location
								.getLongitudeE6());

						if (result == 0) {
							GeoPoint pt = new GeoPoint((int) (thread.convertedPoint
									.getLatitude() * 1e6),
									(int) (thread.convertedPoint.getLongitude() * 1e6));
							PlaceInfo target = new PlaceInfo();
							target.title = orig.title;
							target.location = pt;

							activity.trackPoints.add(target);
							activity.onPointResolved();
						} else {
							Thread.sleep(100);
							continue;
						}

					}
				} else
					break;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
