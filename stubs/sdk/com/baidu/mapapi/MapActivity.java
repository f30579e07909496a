// Stand-in for the Baidu map SDK class (no key check, no key made): an Activity hosting MapViews.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	// The stand-in's map views need no engine bound to them; only a manager is required.
	public boolean initMapActivity(BMapManager manager) {
		return manager != null;
	}

	protected abstract boolean isRouteDisplayed();
}
