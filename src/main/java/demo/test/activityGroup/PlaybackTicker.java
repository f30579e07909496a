package demo.test.activityGroup;

import android.os.Message;

public class PlaybackTicker implements Runnable {
	final CarActivity activity;

	public PlaybackTicker(CarActivity parent) {
		activity = parent;
	}

	public void run() {
		while (!activity.stopped) {
			try {
				// A tick goes out every 2 s while at least two resolved points lie ahead of the
				// cursor. When resolution lags, the loop rechecks every 300 ms, and it exits near
				// the end of rawPoints.
				if (activity.currentIndex < activity.rawPoints.size() - 2) {
					// 有数据
					if (activity.currentIndex < activity.trackPoints.size() - 2) {
						if (activity.paused) {
							Thread.sleep(100);
						} else {
							Thread.sleep(2000);
							Message m = new Message();
							m.what = 10001;
							activity.messageHandler.sendMessage(m);
						}
					}
					// 无数据等待
					else {
						Thread.sleep(300);
					}
				} else
					break;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
