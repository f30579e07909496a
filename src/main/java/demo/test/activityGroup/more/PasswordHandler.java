/*
 * Handles password change results on the main thread. It dismisses the progress dialog and shows
 * success or failure; on success it records the new password in UserManager and calls saveUser.
 */
package demo.test.activityGroup.more;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import demo.test.activityGroup.utils.CommonUtils;
import demo.test.activityGroup.utils.UserManager;

class PasswordHandler extends Handler {
	final UpdatePasswordActivity activity;

	PasswordHandler(UpdatePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		Boolean r = (Boolean) msg.obj;
		switch (msg.what) {
		// 1001 is 1000 plus the what code 1 that UpdatePasswordActivity.save gives
		// PasswordUpdateTask.
		case 1000 + 1:
			CommonUtils.dismissProgressDialog();
			if (r) {
				Toast.makeText(activity, "密码修改成功", Toast.LENGTH_LONG).show();
				// Reads the new password from the input at reply time; setPassword runs before
				// saveUser(activity).
				UserManager.getInstance().setPassword(
						activity.newPassword.getText().toString());
				UserManager.getInstance().saveUser(activity);

			} else
				Toast.makeText(activity, "密码修改失败", Toast.LENGTH_LONG).show();

			break;

		default:
			break;
		}
	}
}
