/*
 * Runs on a worker thread and sends the new and current passwords to ApiClient.setPassword for the
 * current UserManager user id. It then posts the boolean result to UpdatePasswordActivity's
 * handler with code 1000 + what.
 */
package demo.test.activityGroup.more;

import android.os.Message;

import demo.test.activityGroup.utils.ApiClient;
import demo.test.activityGroup.utils.UserManager;

public class PasswordUpdateTask implements Runnable {

	final UpdatePasswordActivity activity;

	int what = 0;

	Object value = null;

	/**
	 * Both passwords are plain strings taken from the inputs when save ran, so later edits in the
	 * form do not change this request.
	 */
	String newPassword = null;

	String currentPassword = null;

	public PasswordUpdateTask(UpdatePasswordActivity activity, int what,
			String newPassword, String currentPassword) {
		this.activity = activity;
		this.what = what;
		this.newPassword = newPassword;
		this.currentPassword = currentPassword;

	}

	private boolean savePassword() {

		int userId = UserManager.getInstance().getUserId();
		return ApiClient.setPassword(userId, newPassword, currentPassword);

	}

	@Override
	public void run() {
		switch (this.what) {
		// Only what code 1 is handled; any other code posts no message.
		case (1): {
			boolean r = this.savePassword();
			// For example, what 1 yields 1001, which matches PasswordHandler's case; the boolean
			// is boxed into msg.obj.
			Message msg = Message.obtain(this.activity.handler, 1000
					+ this.what, r);
			this.activity.handler.sendMessage(msg);
			break;
		}
		}
	}
}
