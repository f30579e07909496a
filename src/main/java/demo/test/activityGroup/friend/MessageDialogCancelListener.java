/*
 * Dialog button listener that just dismisses the dialog, leaving the activity's selection and
 * image unchanged.
 */
package demo.test.activityGroup.friend;

import android.content.DialogInterface;

class MessageDialogCancelListener implements
		android.content.DialogInterface.OnClickListener {

	final MessageActivity activity;

	MessageDialogCancelListener(MessageActivity messageActivity) {
		activity = messageActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
