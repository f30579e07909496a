/*
 * Confirm-button handler that asks LoginActivity to open wireless settings, then cancels the
 * dialog, which also fires its cancel listeners.
 */
package demo.test.activityGroup;

import android.content.DialogInterface;

class LoginConfirmListener implements android.content.DialogInterface.OnClickListener{
	final LoginActivity owner;
	
	LoginConfirmListener(LoginActivity activity) {
		this.owner = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.openWirelessSettings();
		dialog.cancel();
	}
	
}
