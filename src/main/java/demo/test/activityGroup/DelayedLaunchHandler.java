/*
 * On message 3, schedules owner.adTimerTask on this same handler to run after owner.delayMillis
 * milliseconds; other codes are ignored.
 */
package demo.test.activityGroup;

import android.os.Handler;
import android.os.Message;

class DelayedLaunchHandler extends Handler{
	final LuncheActivity owner;
	
	DelayedLaunchHandler(LuncheActivity activity) {
		this.owner = activity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);

		switch (msg.what)
		{
			case 3:

				postDelayed(owner.adTimerTask, owner.delayMillis);

				break;
			
		}
	}	
}
