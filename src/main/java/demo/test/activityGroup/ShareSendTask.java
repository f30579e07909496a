/*
 * Runnable for a worker thread. The recipient is the current user's id formatted as decimal text,
 * so 42 becomes "42". The point and title are read from shareNaviActivity.
 */
package demo.test.activityGroup;

import android.os.Looper;

import demo.test.activityGroup.utils.UserManager;

/**
 * Sends the point and title to the user's own car, as ServiceThread's 1011 does; the result goes
 * to the handler as 10003.
 */
class ShareSendTask implements Runnable {
	final shareNaviActivity activity;

	ShareSendTask(shareNaviActivity parent) {
		activity = parent;
	}

	public void run() {
		Looper.prepare();
		int result = new ServiceThread().sendPoiToNavi(
				String.format("%d", UserManager.getInstance().getUserId()), activity.point,
				activity.titleInput.getText().toString());
		activity.handler.obtainMessage(10003, Integer.valueOf(result)).sendToTarget();
	}
}
