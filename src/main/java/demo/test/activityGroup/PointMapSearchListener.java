/*
 * Search listener for the point map that only uses reverse geocoding. The POI, route and bus
 * callbacks are empty. The address goes to whatever Handler the activity holds in its handler
 * field when the result arrives, on that handler's thread.
 */
package demo.test.activityGroup;

import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;

/**
 * The point map's reverse geocode: the address goes to the handler given to locatePoint as 1007.
 */
class PointMapSearchListener implements MKSearchListener {
	final mapViewPtActivity activity;

	PointMapSearchListener(mapViewPtActivity parent) {
		activity = parent;
	}

	public void onGetAddrResult(MKAddrInfo res, int error) {
		// On a non-zero error no message is sent.
		if (error != 0) {
			return;
		}
		// If no handler is set, the address is dropped without notice.
		if (activity.handler != null) {
			// sendToTarget queues the message on the handler's looper, with the address string as
			// obj.
			activity.handler.obtainMessage(1007, res.strAddr).sendToTarget();
		}
	}

	public void onGetPoiResult(MKPoiResult res, int type, int error) {
	}

	public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
	}

	public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
	}

	public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
	}

	public void onGetBusDetailResult(MKBusLineResult busLineResult, int error) {
	}
}
