package demo.test.activityGroup.friend;

import android.text.Editable;
import android.text.TextWatcher;

class FriendAddTextWatcher implements TextWatcher {
	final FriendAddActivity activity;

	FriendAddTextWatcher(FriendAddActivity addActivity) {
		activity = addActivity;
	}

	public void afterTextChanged(Editable editable) {
	}

	public void beforeTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}

	/**
	 * Any edit hides the previous result (4 is INVISIBLE). The clear button shows only when the
	 * trimmed text is non-empty, and it may be absent.
	 */
	public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
		activity.resultLayout.setVisibility(4);

		String query = charsequence.toString().trim();
		if (query.length() > 0) {
			if (activity.clearButton != null)
				activity.clearButton.setVisibility(0);
		} else if (activity.clearButton != null) {
			activity.clearButton.setVisibility(4);
		}
	}
}
