/*
 * Handles map search callbacks for a CarActivity, acting only on reverse-geocode results. On
 * success it recentres the activity's map on the found point and, if mapHandler is set, posts the
 * address as message 1007, the code BubbleHandler treats as an address update.
 */
package demo.test.activityGroup;

import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;

class AddrSearchListener implements MKSearchListener {
	final CarActivity activity;

	AddrSearchListener(CarActivity parent) {
		activity = parent;
	}

	public void onGetPoiResult(MKPoiResult res, int type, int error) {
	}

	public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
	}

	public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
	}

	public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
	}

	public void onGetAddrResult(MKAddrInfo res, int error) {
		// A non-zero error ends the callback before the map or the handler is touched.
		if (error != 0) {
			String str = String.format("错误号：%d", error);
			return;
		}
		activity.mapView.getController().animateTo(res.geoPt);
		String strInfo = String.format("纬度：%f 经度：%f\r\n%s", res.geoPt
				.getLatitudeE6() / 1e6, res.geoPt.getLongitudeE6() / 1e6,
				res.strAddr);

		if (activity.mapHandler != null) {
			activity.mapHandler.obtainMessage(
					1007,
					res.strAddr).sendToTarget();
		}
	}

	public void onGetBusDetailResult(MKBusLineResult busLineResult, int error) {
	}
}
