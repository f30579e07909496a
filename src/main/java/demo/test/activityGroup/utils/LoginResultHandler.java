/*
 * Receives LoginTask's message 1001 and closes the progress dialog. A null error means success: it
 * sends message 6 to the menu handler and shows a fixed expiry toast only when the user's flag is
 * 1. Any other error text is shown as a long toast.
 */
package demo.test.activityGroup.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import demo.test.activityGroup.ActivityGroupActivity;
import demo.test.activityGroup.App;

class LoginResultHandler extends Handler {
	final UserManager owner;

	LoginResultHandler(UserManager owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1001:
				CommonUtils.dismissProgressDialog();
				String str = (String) msg.obj;
				if (str == null) {
					ActivityGroupActivity.menuHandler.sendEmptyMessage(6);
					if (this.owner.user.flag != 1)
						return;
					Toast.makeText(App.instance.getApplicationContext(), "您的账号已过期，请续费",
							1).show();
				} else {
					Toast.makeText(App.instance.getApplicationContext(), str, 1)
							.show();
				}
				break;
		}
	}
}
