/*
 * Runs off the main thread to send a nickname change through ApiClient for the current UserManager
 * user, then posts the boolean outcome to the activity's handler.
 */
package demo.test.activityGroup.more;

import android.os.Message;

import demo.test.activityGroup.utils.ApiClient;
import demo.test.activityGroup.utils.UserManager;

public class NickNameUpdateTask implements Runnable {

	final NickNameActivity activity;

	int what = 0;

	/**
	 * Holds the nickname; saveNickname casts it to String, so a value of any other type throws
	 * ClassCastException.
	 */
	Object value = null;

	public NickNameUpdateTask(NickNameActivity activity, int what, Object value) {
		this.activity = activity;
		this.what = what;
		this.value = value;

	}

	/**
	 * Returns ApiClient.setNickname's result for the current user id; runs on the worker thread
	 * started by NickNameActivity.save.
	 */
	private boolean saveNickname() {	 
			
		int userId = UserManager.getInstance().getUserId();
		String nickname = (String) value;

		return ApiClient.setNickname(userId,nickname);

	}

	@Override
	public void run() {
		switch (this.what) {
		// Only what code 1 does anything; any other code ends the thread without posting a
		// message.
		case (1): {
			boolean r = this.saveNickname();			
			// The reply code is 1000 + what, so what 1 gives 1001, the case NickNameHandler
			// handles; r is boxed into msg.obj.
			Message msg = Message.obtain(this.activity.handler, 1000
					+ this.what, r);
			this.activity.handler.sendMessage(msg);
			break;
		}
		}
	}
}
