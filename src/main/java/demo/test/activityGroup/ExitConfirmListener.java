/*
 * Positive button of the exit dialog. It passes control to the group activity's exitApp and does
 * not dismiss the dialog itself.
 */
package demo.test.activityGroup;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
	final ActivityGroupActivity activity;

	ExitConfirmListener(ActivityGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.exitApp();
	}
}
