/*
 * Focus-change listener tied to LoginActivity; its callback does nothing with the event.
 */
package demo.test.activityGroup;

import android.view.View;

class LoginFocusListener implements View.OnFocusChangeListener{
	final LoginActivity owner;
	
	LoginFocusListener(LoginActivity activity) {
		this.owner = activity;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus){
	}
	
}
