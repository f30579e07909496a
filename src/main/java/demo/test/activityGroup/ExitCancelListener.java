/*
 * Negative button of the exit dialog. It only dismisses the dialog, and the app keeps running.
 */
package demo.test.activityGroup;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener {
	final ActivityGroupActivity activity;

	ExitCancelListener(ActivityGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
