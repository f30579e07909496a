/*
 * Dialog button listener for MessageActivity. It keeps the activity reference but only dismisses
 * the dialog it is given.
 */
package demo.test.activityGroup;

import android.content.DialogInterface;

/**
 * Closes the photo dialog and changes nothing else.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
	final MessageActivity activity;

	CancelClickListener(MessageActivity parent) {
		activity = parent;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
