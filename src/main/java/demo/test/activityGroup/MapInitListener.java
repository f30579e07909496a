/*
 * Both callbacks build their Toast from App.instance's application context, so the listener needs
 * no activity. A zero code shows nothing.
 */
package demo.test.activityGroup;

import android.widget.Toast;

import com.baidu.mapapi.MKGeneralListener;

/**
 * The map SDK's general listener: a non-zero state is an error and is shown as a Toast.
 */
class MapInitListener implements MKGeneralListener {

	@Override
	public void onGetNetworkState(int iError) {
		if (iError != 0) {
			Toast.makeText(App.instance.getApplicationContext(), "网络出错啦！", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onGetPermissionState(int iError) {
		if (iError != 0) {
			Toast.makeText(App.instance.getApplicationContext(), "地图授权Key验证失败！", Toast.LENGTH_LONG).show();
		}
	}
}
