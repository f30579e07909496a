/*
 * Handles delete results by message code on the looper it was created on. 1003 toasts success,
 * requeries the activity's friend cursor, redraws the list and closes the progress dialog. 1002
 * only toasts failure, 1001 only requeries and redraws, and other codes are ignored.
 */
package demo.test.activityGroup;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import demo.test.activityGroup.utils.CommonUtils;

class FriendDeleteHandler extends Handler {

	final FriendActivity activity;

	FriendDeleteHandler(FriendActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 1003: // 删除好友成功
			Toast.makeText(activity, "删除好友成功", Toast.LENGTH_SHORT).show();
			activity.cursor.requery();
			activity.resultList.invalidateViews();
			CommonUtils.dismissProgressDialog();
			break;

		case 1002: // 删除好友失败
			Toast.makeText(activity, "删除好友失败", Toast.LENGTH_SHORT).show();
			break;
		case 1001:
			activity.cursor.requery();
			activity.resultList.invalidateViews();
			break;
		}
	}
};
