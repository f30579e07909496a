/*
 * Timer task that toggles the soft keyboard for the login screen and shows a short toast.
 */
package demo.test.activityGroup;

import android.content.Context;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {
	final LoginActivity owner;
	
	ShowKeyboardTask(LoginActivity activity) {
		this.owner = activity;
	}
	
	@Override
	public void run() {
		// Toast needs a Looper on this Timer thread; prepare throws if the thread already has one.
		Looper.prepare();
		InputMethodManager imm = (InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		Toast.makeText(owner, "show", Toast.LENGTH_SHORT).show();
	}
	
}
