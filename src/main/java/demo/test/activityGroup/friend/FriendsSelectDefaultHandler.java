/*
 * Handler for the friend selection activity. Its switch has only a default branch, so every
 * message is ignored.
 */
package demo.test.activityGroup.friend;

import android.os.Handler;
import android.os.Message;

class FriendsSelectDefaultHandler extends Handler
{

	final FriendsSelectActivity activity;

	FriendsSelectDefaultHandler(FriendsSelectActivity activity)
	{
		this.activity = activity;
	}

	public void handleMessage(Message message)
	{
		switch (message.what)
		{

		default:
			break;
		}
	}
}
