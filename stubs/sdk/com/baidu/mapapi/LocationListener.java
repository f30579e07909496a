// Stand-in for the Baidu map SDK class (no key check, no key made): location updates.
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
