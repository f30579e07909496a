/*
 * Binds friend rows from a Cursor to list item views, with one TextView per column in fromColumns
 * and, once configured, an avatar ImageView. getView moves its own cursor to the row, inflates the
 * layout only for new views, and caches the found views in a ViewHolder stored as the view's tag.
 * Avatars come from the shared ResourceImageLoader, which the constructor initialises with the
 * default avatar bitmap. A missing bitmap shows the default drawable, and avatarCallback goes with
 * every load request. Use replaceCursor rather than changeCursor so that this class and the base
 * adapter read the same cursor.
 */
package demo.test.activityGroup;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import demo.test.activityGroup.utils.ImageCallback;
import demo.test.activityGroup.utils.ResourceImageLoader;
import demo.test.activityGroup.utils.ApiClient;

class FriendCursorAdapter extends SimpleCursorAdapter {
	private int layoutId;
	/**
	 * getView reads this cursor, not the base adapter's, so replaceCursor has to keep the two in
	 * step.
	 */
	private Cursor cursor;
	/**
	 * fromColumns and toViewIds are parallel: column fromColumns[i] fills the view with id
	 * toViewIds[i], so both must have the same length.
	 */
	private String[] fromColumns;
	private int[] toViewIds;
	ListView listView;
	/**
	 * Zero means there is no avatar view. setAvatarColumn must set a nonzero id before getView
	 * looks one up.
	 */
	private int avatarViewId = 0;
	private String avatarColumn;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * One callback instance is shared by all rows and passed with each avatar load.
	 */
	private ImageCallback avatarCallback = new TagImageCallback(this);

	public FriendCursorAdapter(Context context, int layoutId, Cursor c, String[] from, int[] to, ListView lv) {
		super(context, layoutId, c, from, to);
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutId = layoutId;
		this.cursor = c;
		this.fromColumns = from;
		this.toViewIds = to;
		listView=lv;
		
		// This runs on every construction. It passes the default avatar bitmap and a directory
		// string to the shared loader.
		ResourceImageLoader.init(BitmapFactory.decodeResource(this.context.getResources(),
				R.drawable.def_avatar), "/citface/");
	}

	/**
	 * Only row views inflated after this call get an avatar, because iconView is looked up once
	 * when a view is created and then cached in its holder.
	 */
	public void setAvatarColumn(int avatarViewId, String column) {
		this.avatarViewId = avatarViewId;
		this.avatarColumn = column;
	}

	public void replaceCursor(Cursor cursor) {
		this.cursor = cursor;
		super.changeCursor(cursor);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// If the position can't be reached, convertView is returned untouched, and it may be null.
		if (cursor.moveToPosition(position)) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(layoutId, null);

				holder = new ViewHolder(this);
				holder.textViews = new TextView[fromColumns.length];
				for (int i = 0; i < fromColumns.length; i++) {
					holder.textViews[i] = (TextView) convertView.findViewById(toViewIds[i]);
				}

				if (avatarViewId != 0) {
					holder.iconView = (ImageView) convertView.findViewById(avatarViewId);
				}

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			for (int i = 0; i < fromColumns.length; i++) {
				// Every column is read as a string, so numeric columns show their text form.
				String s = cursor.getString(cursor.getColumnIndex(fromColumns[i]));
				holder.textViews[i].setText(s);

			}

			if (holder.iconView != null) {
				// getColumnIndexOrThrow throws if avatarColumn is not a column of the cursor.
				int avatarId = cursor.getInt(cursor.getColumnIndexOrThrow(avatarColumn));
				Bitmap b = ResourceImageLoader.getInstance().loadBitmap(avatarId, avatarCallback);

				holder.iconView.setTag(ApiClient.getAvatarUrl(avatarId));

				// A null bitmap from the loader means nothing is available yet, so the bundled
				// default avatar is shown instead.
				if (b == null) {
					holder.iconView.setImageResource(R.drawable.def_avatar);
				} else {
					holder.iconView.setImageBitmap(b);
				}
			}
		}

		return convertView;
	}

}
