// Stand-in for the Baidu map SDK class (no key check, no key made): offline map events.
package com.baidu.mapapi;

public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}
