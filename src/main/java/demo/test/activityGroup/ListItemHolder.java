/*
 * Caches one list row's views and the friend id the row currently shows, tied to the adapter whose
 * selection list its checkbox edits.
 */
package demo.test.activityGroup;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ListItemHolder {

	public TextView[] textViews;
	public CheckBox checkBox;
	public ImageView avatar;
	final FriendCursorAdapter2 owner;

	public int friendId;

	ListItemHolder(FriendCursorAdapter2 owner) {
		this.owner = owner;
		friendId = -1;
	}

	/**
	 * The value -1 marks a holder that has never been bound; because the listener reads friendId
	 * at click time, a rebind only needs to update the field.
	 */
	public void bindFriendId(int id) {
		// the click listener is attached only on the first bind
		if (this.friendId != -1) {
			this.friendId = id;
		} else {
			this.friendId = id;
			this.checkBox.setOnClickListener(new CheckToggleListener(this));
		}
	}
}
