/*
 * Runs a nearby point-of-interest search on its own thread and posts the outcome to the given
 * handler. run creates an MKSearch with this object as its listener and starts the search. The map
 * SDK then calls onGetPoiResult, the only callback that does anything. The message's obj is the
 * list of points, an empty list when the SDK reports ERROR_RESULT_NOT_FOUND, or null for any other
 * error, so the receiver must check for null before iterating.
 */
package demo.test.activityGroup.utils;

import android.os.Handler;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;

import java.util.ArrayList;

/**
 * Nearby POI search for a keyword within radius metres of a centre. The list of MKPoiInfo (empty when
 * nothing is found), or null on another error, goes to the handler as 10000066.
 */
public class SearchTask extends Thread implements MKSearchListener {
	private final Handler handler;
	private final int radius;
	private final GeoPoint center;
	private final String keyword;

	public SearchTask(Handler handler, int radius, GeoPoint center, String keyword) {
		this.handler = handler;
		this.radius = radius;
		this.center = center;
		this.keyword = keyword;
	}

	@Override
	public void run() {
		MKSearch search = new MKSearch();
		// App's map manager is out of reach from this package; the search needs only the listener.
		search.init(null, this);
		search.poiSearchNearBy(keyword, center, radius);
	}

	/**
	 * res is read only when error is 0; any error code other than 0 and not-found gives a null
	 * obj.
	 */
	public void onGetPoiResult(MKPoiResult res, int type, int error) {
		handler.obtainMessage(10000066, error == 0 ? res.getAllPoi()
				: error == MKSearch.ERROR_RESULT_NOT_FOUND ? new ArrayList<MKPoiInfo>() : null).sendToTarget();
	}

	public void onGetAddrResult(MKAddrInfo res, int error) {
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
