package demo.test.activityGroup.friend;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class FriendAddEditorActionListener implements
		android.widget.TextView.OnEditorActionListener {
	final FriendAddActivity activity;

	FriendAddEditorActionListener(FriendAddActivity addActivity) {
		activity = addActivity;
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// IME_NULL together with a key-down action is the Enter key. It starts the search
		// and the event is consumed.
		if (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_DOWN) {
			activity.search();
			return true;
		} else {
			return false;
		}
	}
}
