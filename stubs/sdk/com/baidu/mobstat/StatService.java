// Stand-in for the Baidu mobile statistics SDK: it sends and records nothing.
package com.baidu.mobstat;

import android.content.Context;

/**
 * Every method here has an empty body, so nothing is logged or sent, unlike Baidu's StatService.
 */
public class StatService {
	public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval, boolean wifiOnly) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
