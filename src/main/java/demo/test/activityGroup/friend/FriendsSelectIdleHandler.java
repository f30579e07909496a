/*
 * Handler tied to the friend selection activity. Its handleMessage body is empty, so messages are
 * dropped.
 */
package demo.test.activityGroup.friend;

import android.os.Handler;
import android.os.Message;

class FriendsSelectIdleHandler extends Handler
{
	final FriendsSelectActivity activity;

	FriendsSelectIdleHandler(FriendsSelectActivity activity)
	{
		this.activity = activity;
	}

	public void handleMessage(Message message)
	{
	}
}
