/*
 * Handles results posted by FriendAddTask. Code 1001 is the add-friend outcome and is shown as a
 * toast. Any other code, such as the 1000 lookup result, is treated as a user search. A found user
 * reveals the result layout and loads the avatar.
 */
package demo.test.activityGroup.friend;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import demo.test.activityGroup.utils.CommonUtils;
import demo.test.activityGroup.utils.ResourceImageLoader;

class FriendAddHandler extends Handler
{
	final FriendAddActivity activity;

	FriendAddHandler(FriendAddActivity addActivity)
	{
		activity = addActivity;
	}

	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1001:
			CommonUtils.dismissProgressDialog();
			if (((Boolean) msg.obj).booleanValue())
				Toast.makeText(activity, "添加好友成功", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(activity,
						"添加好友失败（昵称不能为数字，昵称不能重复）", Toast.LENGTH_SHORT)
						.show();
			break;

		default:
			CommonUtils.dismissProgressDialog();
			if (((Boolean) msg.obj).booleanValue())
			{
				// Shown here and hidden again by FriendAddTextWatcher on any edit, so a visible
				// result always matches the current search text.
				activity.resultLayout.setVisibility(View.VISIBLE);

				// The avatar id is parsed from the search field as it reads when the message
				// arrives. A cached bitmap is shown at once; otherwise the avatar callback sets it
				// later.
				Bitmap cachedImage = ResourceImageLoader.getInstance()
						.loadBitmap(Integer
								.parseInt(activity.searchInput
										.getText().toString()),
								activity.avatarCallback);
				if (cachedImage != null)
				{
					activity.faceView
							.setImageBitmap(cachedImage);
				}
				return;
			}
			Toast.makeText(activity, "没有查询到该用户", Toast.LENGTH_SHORT).show();
		}
	}
}
