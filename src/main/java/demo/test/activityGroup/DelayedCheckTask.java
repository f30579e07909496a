/*
 * Runnable that closes the shared progress dialog first and then asks the group activity to check
 * the version.
 */
package demo.test.activityGroup;

import demo.test.activityGroup.utils.CommonUtils;

class DelayedCheckTask implements Runnable {
	final ActivityGroupActivity activity;

	DelayedCheckTask(ActivityGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		CommonUtils.dismissProgressDialog();
		activity.checkVersion();
	}
}
