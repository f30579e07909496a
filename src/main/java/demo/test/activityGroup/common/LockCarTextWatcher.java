/*
 * Text watcher for LockCarActivity's phone field. Only afterTextChanged acts, so visibility
 * follows the text as it stands after each edit. GONE takes the button out of the layout instead
 * of leaving a gap.
 */
package demo.test.activityGroup.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * The phone number's clear button is shown only while there is text.
 */
class LockCarTextWatcher implements TextWatcher {
	final LockCarActivity activity;

	LockCarTextWatcher(LockCarActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {
		activity.deleteButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
