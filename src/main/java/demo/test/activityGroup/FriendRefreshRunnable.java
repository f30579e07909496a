/*
 * Calls FriendActivity.syncFriends and sends message 1001 to its handler only when the call
 * returns true.
 */
package demo.test.activityGroup;

public class FriendRefreshRunnable implements Runnable {
	final FriendActivity fa;
	public FriendRefreshRunnable(FriendActivity fa) {
		this.fa = fa;
	}
	@Override
	public void run() {
		if (fa.syncFriends()){
			fa.handler.sendEmptyMessage(1001);
		}
	}

}
