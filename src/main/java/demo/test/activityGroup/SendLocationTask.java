/*
 * Runnable for a worker thread. It reads the recipient ids, location and title from ShareActivity
 * and posts the boxed integer result to the activity's handler.
 */
package demo.test.activityGroup;

import android.os.Looper;

/**
 * Sends the shared point and title to the recipients' cars, as ServiceThread's 1011 does; the
 * result goes to the handler as 10003.
 */
class SendLocationTask implements Runnable {
	final ShareActivity activity;

	SendLocationTask(ShareActivity parent) {
		activity = parent;
	}

	public void run() {
		Looper.prepare();
		int result = new ServiceThread().sendPoiToNavi(activity.recipientsEditor.getIds(),
				activity.location, activity.titleText.getText().toString());
		activity.handler.obtainMessage(10003, Integer.valueOf(result)).sendToTarget();
	}
}
