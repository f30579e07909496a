/*
 * Turns the checked radio button into a tab name and passes it to ActivityGroupActivity.switchTab.
 * Any id not listed gives "home".
 */
package demo.test.activityGroup;

import android.widget.RadioGroup;

class TabSwitchListener implements RadioGroup.OnCheckedChangeListener {
	final ActivityGroupActivity actGroup;

	TabSwitchListener(ActivityGroupActivity ag) {
		actGroup = ag;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		String tab = "home";

		// The group is asked for its checked id instead of using checkedId, and the two match in
		// this callback.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.car:
			tab = "car";
			break;
		case R.id.msg:
			tab = "msg";
			break;
		case R.id.friend:
			tab = "friend";
			break;
		case R.id.more:
			tab = "more";
		}

		actGroup.switchTab(tab);
	}
}
