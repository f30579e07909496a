// Stand-in for the Baidu map SDK class (no key check, no key made): the manager's general listener.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
