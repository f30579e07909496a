/*
 * Dialog button listener that cancels the dialog; cancel, unlike dismiss, also fires any
 * OnCancelListener set on that dialog.
 */
package demo.test.activityGroup;

import android.content.DialogInterface;

class DialogDismissListener implements android.content.DialogInterface.OnClickListener{
	final LoginActivity owner;
	
	DialogDismissListener(LoginActivity activity) {
		this.owner = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
	
}
