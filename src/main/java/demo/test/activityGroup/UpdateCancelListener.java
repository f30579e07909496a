/*
 * Negative button of the update dialog. It only dismisses the dialog, and no download starts.
 */
package demo.test.activityGroup;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener {
	final ActivityGroupActivity activity;

	UpdateCancelListener(ActivityGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
