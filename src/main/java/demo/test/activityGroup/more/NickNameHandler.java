/*
 * Receives nickname update results on the main thread; msg.obj carries the Boolean returned by the
 * background task.
 */
package demo.test.activityGroup.more;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import demo.test.activityGroup.utils.CommonUtils;
import demo.test.activityGroup.utils.UserManager;

class NickNameHandler extends Handler {
		final NickNameActivity activity;

		NickNameHandler(NickNameActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {

			Boolean r = (Boolean) msg.obj;
			switch (msg.what) {
			// 1001 is 1000 plus the what code 1 that the activity gave NickNameUpdateTask; other
			// codes are ignored.
			case 1000 + 1:
				CommonUtils.dismissProgressDialog();
				if (r) {
					Toast.makeText(activity, "昵称修改成功", Toast.LENGTH_LONG).show();
					// Stores the input's text as it is when the reply arrives, not the string that
					// was sent.
					UserManager.getInstance().setNickname(
							activity.nameInput.getText().toString());
				} else
					Toast.makeText(activity, "昵称修改失败", Toast.LENGTH_LONG).show();

				break;

			default:
				break;
			}
		}
	}
