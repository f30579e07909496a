/*
 * Text watcher for shareNaviActivity's title. Only afterTextChanged acts, so visibility follows
 * the text as it stands after each edit. GONE takes the button out of the layout instead of
 * leaving a gap.
 */
package demo.test.activityGroup;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * The title's clear button is shown only while there is text.
 */
class TitleTextWatcher implements TextWatcher {
	final shareNaviActivity activity;

	TitleTextWatcher(shareNaviActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {
		activity.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
