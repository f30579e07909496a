/*
 * Polls the car's current position every 3 seconds while activity.polling stays set, and posts
 * each result as message 10003 with the query result in arg1. While paused it waits in 500 ms
 * steps without querying.
 */
package demo.test.activityGroup;

import android.os.Looper;
import android.os.Message;

import demo.test.activityGroup.utils.UserManager;

/**
 * Background task to poll current car position every 3 seconds.
 */
public class PositionPollTask implements Runnable {
	final CarActivity activity;

	public PositionPollTask(CarActivity parent) {
		activity = parent;
	}

	public void run() {
		Looper.prepare();
		ServiceThread thread = new ServiceThread(activity.messageHandler,
				1012,
				String.format("%d", UserManager.getInstance().getUserId()));

		while (activity.polling) {
			try {
				if (activity.paused) {
					Thread.sleep(500);
					continue;
				}

				int result = thread.queryTrack(String.format("%d", UserManager
						.getInstance().getUserId()));
				Message m = new Message();
				m.what = 10003;
				m.arg1 = result;

				// A CarLocation copy is attached only when the query returns 1.
				if (1 == result) {
					CarLocation loc = thread.copyCarLocation();
					m.obj = loc;
				}

				activity.messageHandler.sendMessage(m);

				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
