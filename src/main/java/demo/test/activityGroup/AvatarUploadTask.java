/*
 * Runnable that carries the account screen, a message offset and a file path. The upload uses the
 * current user id, and its Boolean outcome is posted back through the screen's avatarHandler.
 */
package demo.test.activityGroup;

import android.os.Message;

import demo.test.activityGroup.utils.ApiClient;
import demo.test.activityGroup.utils.UserManager;

/**
 * Uploads the avatar file off the UI thread; the result reaches avatarHandler as 1000 + what with
 * a Boolean.
 */
class AvatarUploadTask implements Runnable {
	final accountActivity activity;
	int what;
	String path;

	AvatarUploadTask(accountActivity activity, int what, String path) {
		this.activity = activity;
		this.what = what;
		this.path = path;
	}

	@Override
	public void run() {
		boolean r = ApiClient.uploadAvatar(UserManager.getInstance().getUserId(), path);
		// With what = 1 the message code is 1001, the case AccountHandler handles.
		activity.avatarHandler.sendMessage(Message.obtain(activity.avatarHandler, 1000 + what, r));
	}
}
