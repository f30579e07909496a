/*
 * Handles MessageActivity's results on the UI thread: the outcome of sending a message and the
 * outcome of uploading an image. Each case first closes the shared progress dialog and then shows
 * a long Toast. A successful upload also stores its URL in uploadedImageUrl.
 */
package demo.test.activityGroup;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import demo.test.activityGroup.utils.CommonUtils;

class MessageHandler extends Handler {
	final MessageActivity activity;

	MessageHandler(MessageActivity parent) {
		activity = parent;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// obj is an Integer; only 1 counts as success.
		case 10015:
			CommonUtils.dismissProgressDialog();
			if ((Integer) msg.obj == 1) {
				Toast.makeText(activity, "发送消息成功！", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(activity, "发送消息失败", Toast.LENGTH_LONG).show();
			}
			break;
		// obj is the uploaded image's URL, sent with the message; null when the upload failed.
		case 10019:
			CommonUtils.dismissProgressDialog();
			if (msg.obj != null) {
				activity.uploadedImageUrl = (String) msg.obj;
				Toast.makeText(activity, "图片上传成功！", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(activity, "图片上传失败！", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
}
