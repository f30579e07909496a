package demo.test.activityGroup.friend;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class FriendAddTextWatcher implements TextWatcher {
	final FriendAddActivity activity;

	FriendAddTextWatcher(FriendAddActivity addActivity) {
		activity = addActivity;
	}

	public void afterTextChanged(Editable editable) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Any edit hides the previous result. The clear button shows only when the
	 * trimmed text is non-empty, and it may be absent.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.resultLayout.setVisibility(View.INVISIBLE);

		String query = s.toString().trim();
		if (query.length() > 0) {
			if (activity.clearButton != null)
				activity.clearButton.setVisibility(View.VISIBLE);
		} else if (activity.clearButton != null) {
			activity.clearButton.setVisibility(View.INVISIBLE);
		}
	}
}
