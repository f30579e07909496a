package demo.test.activityGroup;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one row's icon and text views for ImageListAdapter.
 */
final class ViewHolder {
	public ImageView iconView;
	public TextView [] textViews;
	final ImageListAdapter owner;

	ViewHolder(ImageListAdapter adapter) {
		this.owner = adapter;
	}
}
