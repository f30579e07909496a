/*
 * Receives results from background work on the friend account screen and turns them into toasts or
 * navigation. Every message first dismisses the shared progress dialog, including codes that no
 * case handles. Code 1002 carries the Boolean from FriendDeleteTask, and on success the activity
 * finishes. Code 10003 carries a car location: arg1 of 0 means no point and -1 means a fetch
 * failure, and any other value opens the map screen for that car.
 */
package demo.test.activityGroup.friend;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import demo.test.activityGroup.App;
import demo.test.activityGroup.AppState;
import demo.test.activityGroup.CarLocation;
import demo.test.activityGroup.mapViewPtActivity;
import demo.test.activityGroup.utils.CommonUtils;

class FriendAccountHandler extends Handler
{
	final FriendAccountActivity activity;

	FriendAccountHandler(FriendAccountActivity friendAccountActivity)
	{
		activity = friendAccountActivity;
	}

	public void handleMessage(Message msg)
	{
		CommonUtils.dismissProgressDialog();

		switch (msg.what)
		{
		case 1002:
			if (!((Boolean) msg.obj))
			{
				Toast.makeText(activity, "删除好友失败", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(activity, "删除好友成功", Toast.LENGTH_SHORT).show();
			activity.finish();
			return;
		case 10003:
			if (msg.arg1 == 0)
			{
				Toast.makeText(
						App.instance.getApplicationContext(), "该车没有位置点！",
						Toast.LENGTH_LONG).show();
				return;
			}
			if (msg.arg1 == -1)
			{
				Toast.makeText(
						App.instance.getApplicationContext(),
						"获取车辆位置信息失败，服务器故障或者网络故障！",
						Toast.LENGTH_LONG).show();
				return;
			}
			// Only reached when arg1 is neither 0 nor -1, so obj is expected to hold a CarLocation
			// here.
			CarLocation cl = (CarLocation) msg.obj;

			Intent intent = new Intent(activity, mapViewPtActivity.class);

			intent.putExtra("title", String.format("%s",
					activity.friend.friendName));

			intent.putExtra("isonline", cl.online);
			intent.setFlags(2);
			// The position is handed over through the shared AppState singleton, not as an intent
			// extra, and it overwrites whatever point was stored before.
			AppState.getInstance().point = cl.position;
			activity.startActivity(intent);
			return;
		}
	}
}
