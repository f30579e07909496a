/*
 * A thread with its own Looper, so the reverse-geocode reply can be delivered to it. run resets
 * AppState, starts the lookup with a Handler bound to this thread and then loops. handleMessage
 * finishes the work on 1007.
 */
package demo.test.activityGroup;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.mapapi.GeoPoint;

import demo.test.activityGroup.utils.CommonUtils;

/**
 * car_comeme_btn: looks up the address of my position, puts it in AppState with the point, closes
 * the progress and sends mainHandler 1001, which opens the share screen.
 */
class PoiSearchThread extends Thread implements Handler.Callback {
	private final LongClickAbleMapActivity map;
	private final GeoPoint point;
	private final MainMapViewActivity owner;

	PoiSearchThread(LongClickAbleMapActivity map, GeoPoint point, MainMapViewActivity owner) {
		this.map = map;
		this.point = point;
		this.owner = owner;
	}

	@Override
	public void run() {
		// prepare must come before new Handler(this), which binds to the looper of the current
		// thread.
		Looper.prepare();
		AppState state = AppState.getInstance();
		state.reset();
		state.title = "我的位置";
		state.point = point;
		// The address comes back as 1007 on this thread's looper.
		map.locatePoint(point, new Handler(this));
		Looper.loop();
	}

	public boolean handleMessage(Message msg) {
		if (msg.what == 1007) {
			AppState.getInstance().address = (String) msg.obj;
			CommonUtils.dismissProgressDialog();
			owner.mainHandler.sendEmptyMessage(1001);
			// Quitting lets Looper.loop return, so run returns and the thread ends.
			Looper.myLooper().quit();
		}
		return true;
	}
}
