/*
 * Whenever the dialog it is attached to is cancelled, logs the current user out through the
 * UserManager singleton.
 */
package demo.test.activityGroup;

import android.content.DialogInterface;

import demo.test.activityGroup.utils.UserManager;

class LoginCancelListener implements DialogInterface.OnCancelListener{
	final LoginActivity owner;
	
	LoginCancelListener(LoginActivity activity) {
		this.owner = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog){
		UserManager.getInstance().logout();
	}
}
