// Stand-in for the Baidu map SDK class (no key check, no key made). The stand-in map engine
// computes locally; start() only tells the general listener when the device has no network.
package com.baidu.mapapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BMapManager {
	public static final int ERROR_NETWORK_CONNECT = 2;
	private final Context context;
	private MKGeneralListener listener;
	private boolean started;

	public BMapManager(Context context) {
		this.context = context;
	}

	public boolean init(String key, MKGeneralListener listener) {
		this.listener = listener;
		return true;
	}

	public boolean start() {
		if (!started && listener != null) {
			NetworkInfo net = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (net == null || !net.isConnected())
				listener.onGetNetworkState(ERROR_NETWORK_CONNECT);
		}
		started = true;
		return true;
	}

	public boolean stop() {
		started = false;
		return true;
	}

	public void destroy() {
		stop();
		listener = null;
	}
}
