/*
 * Dialog button listener that cancels the dialog it was clicked in, whichever button was pressed.
 */
package demo.test.activityGroup.utils;

import android.content.DialogInterface;

//取消
class CancelDialogListener implements DialogInterface.OnClickListener{

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
