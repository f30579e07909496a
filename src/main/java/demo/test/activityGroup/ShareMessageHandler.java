/*
 * Handles shareNaviActivity's worker replies on the UI thread. The converted point is stored in
 * the activity's point field, where ShareSendTask reads it. The send result closes the progress
 * dialog and shows a long Toast.
 */
package demo.test.activityGroup;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;

import demo.test.activityGroup.utils.CommonUtils;

class ShareMessageHandler extends Handler {
	final shareNaviActivity activity;

	ShareMessageHandler(shareNaviActivity parent) {
		activity = parent;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// The shared point turned back to raw coordinates; null when the conversion failed.
		case 10002:
			activity.point = (GeoPoint) msg.obj;
			break;
		// obj is sendPoiToNavi's result, 0 on success.
		case 10003:
			CommonUtils.dismissProgressDialog();
			if ((Integer) msg.obj == 0) {
				Toast.makeText(activity, "发送位置成功！", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(activity, "发送位置失败", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
}
