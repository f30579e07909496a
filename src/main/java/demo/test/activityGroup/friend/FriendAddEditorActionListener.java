package demo.test.activityGroup.friend;

import android.view.KeyEvent;
import android.widget.TextView;

class FriendAddEditorActionListener implements
		android.widget.TextView.OnEditorActionListener {
	final FriendAddActivity activity;

	FriendAddEditorActionListener(FriendAddActivity addActivity) {
		activity = addActivity;
	}

	public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
		// Action id 0 together with a key-down action (0) is the Enter key. It starts the search
		// and the event is consumed.
		if (i == 0 && keyevent.getAction() == 0) {
			activity.search();
			return true;
		} else {
			return false;
		}
	}
}
