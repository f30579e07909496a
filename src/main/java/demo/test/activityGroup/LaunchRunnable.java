/*
 * Decides how the launch screen exits: if back was pressed, it removes pending adTimerTask posts
 * from the owner's handler; otherwise it opens ActivityGroupActivity and finishes the launcher.
 */
package demo.test.activityGroup;

import android.content.Intent;

class LaunchRunnable implements Runnable{
	final LuncheActivity owner;
	
	LaunchRunnable(LuncheActivity activity) {
		this.owner = activity;
	}
	
	@Override
	public void run()
	{
		if(owner.backPressed){
			owner.handler.removeCallbacks(owner.adTimerTask);
		}else{
			Intent intent = new Intent(owner, ActivityGroupActivity.class);
			owner.startActivity(intent);
			owner.finish();
		
		}
	}
}
