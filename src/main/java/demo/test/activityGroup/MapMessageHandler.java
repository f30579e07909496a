/*
 * Runs on the thread that created it. On 1001 it starts ShareActivity from the point map, and
 * every other code is dropped.
 */
package demo.test.activityGroup;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * The point map's messages: 1001 opens the share screen, as on the home and car maps.
 */
class MapMessageHandler extends Handler {
	final mapViewPtActivity activity;

	MapMessageHandler(mapViewPtActivity parent) {
		activity = parent;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1001:
			activity.startActivity(new Intent(activity, ShareActivity.class));
			break;
		}
	}
}
