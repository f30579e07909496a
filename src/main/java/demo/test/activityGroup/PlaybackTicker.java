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
				// A tick goes out every 2 s while a resolved point lies ahead of the cursor; the
				// cursor is read 2 s after the last tick, once that tick has moved it. When
				// resolution lags, the loop rechecks every 300 ms, and it exits at the end of
				// rawPoints.
				if (activity.currentIndex < activity.rawPoints.size() - 1) {
					// 有数据
					if (activity.currentIndex < activity.trackPoints.size() - 1) {
						if (activity.paused) {
							Thread.sleep(100);
						} else {
							Message m = new Message();
							m.what = 10001;
							activity.messageHandler.sendMessage(m);
							Thread.sleep(2000);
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
