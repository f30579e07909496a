/*
 * Negative button of the account photo dialog. It only dismisses the dialog and leaves
 * selectedPicSource unchanged.
 */
package demo.test.activityGroup;

import android.content.DialogInterface;

class PickCancelListener implements DialogInterface.OnClickListener {
	final accountActivity activity;

	PickCancelListener(accountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
