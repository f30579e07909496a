package demo.test.activityGroup;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one row's icon and text views for FriendCursorAdapter.
 */
final class ViewHolder {
	public ImageView iconView;
	public TextView [] textViews;
	final FriendCursorAdapter owner;

	ViewHolder(FriendCursorAdapter adapter) {
		this.owner = adapter;
	}
}
