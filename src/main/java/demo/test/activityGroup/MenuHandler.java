/*
 * Runs the group activity's menu events on the UI thread. Login saves the user and switches to the
 * home tab. Logout drops the user, shows LoginActivity and hides the bottom tab bar.
 */
package demo.test.activityGroup;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import demo.test.activityGroup.utils.UserManager;

/**
 * ActivityGroupActivity.menuHandler: 6 login done, 7 logout, 3 exit dialog, 1005 a map asks to
 * search (obj is the Handler that gets the query).
 */
class MenuHandler extends Handler {
	final ActivityGroupActivity activity;

	MenuHandler(ActivityGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 6:
			UserManager.getInstance().saveUser(activity);
			activity.checkTab("home");
			break;
		case 7:
			UserManager.getInstance().logout();
			activity.showActivity("Login", LoginActivity.class);
			activity.bottomLayout.setVisibility(View.GONE);
			break;
		case 3:
			activity.showExitDialog();
			break;
		case 1005:
			// Both fields are set before the search opens, so whatever reads them afterwards finds
			// the requesting map's Handler.
			activity.messageHandler = (Handler) msg.obj;
			activity.searchPending = true;
			activity.onSearchRequested();
			break;
		}
	}
}
