/*
 * Handles the account screen's messages on the UI thread. Only the avatar upload result is acted
 * on: it closes the shared progress dialog and shows a long Toast for success or for failure.
 * Other codes are ignored.
 */
package demo.test.activityGroup;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import demo.test.activityGroup.utils.CommonUtils;

class AccountHandler extends Handler {
	final accountActivity activity;

	AccountHandler(accountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// sent by AvatarUploadTask; obj is a Boolean
		case 1000 + 1:
			CommonUtils.dismissProgressDialog();
			if ((Boolean) msg.obj) {
				Toast.makeText(activity, "头像上传成功", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(activity, "头像上传失败", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
}
