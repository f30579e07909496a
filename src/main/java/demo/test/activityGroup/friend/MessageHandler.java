/*
 * Handles results from MessageActivity's worker threads on the UI thread. Both codes dismiss the
 * progress dialog and show a toast. Code 10015 carries an Integer where 1 means sent. Code 10019
 * carries the uploaded image URL, or null on failure.
 */
package demo.test.activityGroup.friend;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import demo.test.activityGroup.utils.CommonUtils;

class MessageHandler extends Handler {
	final MessageActivity activity;

	MessageHandler(MessageActivity messageActivity) {
		activity = messageActivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10015:
			CommonUtils.dismissProgressDialog();
			// Unboxing needs obj to be a non-null Integer; any value other than 1 counts as
			// failure.
			boolean success=(Integer)msg.obj==1;
			if (success)
			{
				Toast.makeText(activity, "发送消息成功！", Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(activity, "发送消息失败", Toast.LENGTH_LONG).show();
			}
			break;
		case 10019:
			 CommonUtils.dismissProgressDialog();
			if ( msg.obj != null )
			{
				// Stored on the activity, where getUploadedImageUrl exposes it.
				activity.uploadedImageUrl=(String)msg.obj;
				Toast.makeText(activity, "图片上传成功！", Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(activity, "图片上传失败！", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	
}
