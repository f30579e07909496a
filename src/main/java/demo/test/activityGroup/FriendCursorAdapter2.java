/*
 * Binds cursor rows into a list layout with text columns, an optional avatar image and a selection
 * checkbox. getView moves the shared cursor to the requested position, then builds a
 * ListItemHolder or reuses the one cached in the view's tag. It fills the text views from the
 * from-columns in order, asks ResourceImageLoader for the avatar, and syncs the checkbox with
 * selectedIds. selectedIds is the list that ListItemHolder's click listener edits, and
 * getSelectedIds hands out that same list. AvatarTagCallback later places avatars that finish
 * loading.
 */
package demo.test.activityGroup;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import demo.test.activityGroup.utils.CacheHolder;
import demo.test.activityGroup.utils.ApiClient;
import demo.test.activityGroup.utils.ImageCallback;
import demo.test.activityGroup.utils.ResourceImageLoader;

import java.util.ArrayList;

public class FriendCursorAdapter2 extends SimpleCursorAdapter {
	private Context context;
	private LayoutInflater inflater;
	private int itemLayout;
	private int checkBoxId = 0;
	private String idColumn;
	private String avatarColumn;
	private int avatarViewId = 0;
	private String fromColumns[];
	private int[] toViewIds;
	/**
	 * Boxed friend ids that are currently checked; CheckToggleListener adds and removes entries,
	 * and getView reads them to restore checkbox state on recycled views.
	 */
	ArrayList selectedIds = new ArrayList();
	/**
	 * AvatarTagCallback searches this list for the row tagged with an avatar url; only the first
	 * constructor sets it.
	 */
	ListView listView;

	private CacheHolder cacheHolder;
	private final Cursor cursor;

	public FriendCursorAdapter2(Context context, int layout, Cursor c,
			String from[], int to[], int checkboxid, String idcolumn, ListView lv) {
		super(context, layout, c, from, to);
		this.checkBoxId = checkboxid;
		this.idColumn = idcolumn;
		this.itemLayout = layout;
		this.context = context;
		this.listView = lv;
		this.cacheHolder = new CacheHolder();
		this.cursor = c;
		this.inflater = LayoutInflater.from(context);
		// Prepares the shared ResourceImageLoader with the decoded def_avatar bitmap and a path
		// string before any row asks it for a bitmap.
		ResourceImageLoader.init(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.def_avatar), "/citface/");
		fromColumns = from;
		toViewIds = to;
	}

	/**
	 * Same setup as the constructor above, but without a ListView reference, a cache holder or
	 * image-loader initialisation.
	 */
	public FriendCursorAdapter2(Context context,int layout, Cursor c,
			String from[], int to[], int checkboxid, String idcolumn) {
		super(context, layout, c, from, to);
		this.checkBoxId = checkboxid;
		this.idColumn = idcolumn;
		this.itemLayout = layout;
		this.context = context;
		this.cursor = c;
		this.inflater = LayoutInflater.from(context);
		fromColumns = from;
		toViewIds = to;
	}

	public ArrayList getSelectedIds() {
		return selectedIds;
	}

	/**
	 * Takes effect only for rows inflated afterwards, because getView looks up the avatar view
	 * only when it creates a holder; with the default id 0, no avatar is bound.
	 */
	public void setAvatarColumn(int avatarViewId, String avatarColumn) {
		this.avatarViewId = avatarViewId;
		this.avatarColumn = avatarColumn;
	}

	/**
	 * A single callback serves every row: it finds its target by url tag rather than holding a
	 * reference to a row view.
	 */
	private ImageCallback avatarCallback = new AvatarTagCallback(this);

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

		// The adapter reads from the cursor it was built with, so the cursor must first be moved
		// to the row; for an out-of-range position nothing is bound and convertView is returned as
		// passed in.
		if (cursor.moveToPosition(position)) {
			ListItemHolder holder;

			if (convertView == null) {
				Log.d("ViewHolder", "ViewHolder");
				convertView = inflater.inflate(itemLayout, null);
				holder = new ListItemHolder(this);
				holder.textViews = new TextView[fromColumns.length];
				// textViews[i] pairs with toViewIds[i] and fromColumns[i], so the to array needs
				// at least as many entries as the from array.
				for (int i = 0; i < fromColumns.length; i++) {

					holder.textViews[i] = (TextView) convertView
							.findViewById(toViewIds[i]);

				}

				holder.checkBox = (CheckBox) convertView
						.findViewById(checkBoxId);

				if (avatarViewId != 0) {
					holder.avatar = (ImageView) convertView
							.findViewById(avatarViewId);
				}

				convertView.setTag(holder);

			} else {

				// A recycled view reuses its cached holder, and every field below is rebound,
				// since the holder still shows the previous row.
				holder = (ListItemHolder) convertView.getTag();
			}

			for (int i = 0; i < fromColumns.length; i++) {

				holder.textViews[i].setText(cursor.getString(cursor
						.getColumnIndex(fromColumns[i])));
			}

			if (holder.avatar != null) {
				// The avatar column holds an integer id; getColumnIndexOrThrow fails at once if
				// that column is missing.
				int id = cursor.getInt(cursor.getColumnIndexOrThrow(avatarColumn));
				Bitmap bitmap = ResourceImageLoader.getInstance().loadBitmap(id, avatarCallback);
				// the tag lets the async callback find this view again
				holder.avatar.setTag(ApiClient.getAvatarUrl(id));
				// A null result shows def_avatar, which also clears a previous friend's picture on
				// a recycled row, until the callback finds this view by its tag.
				if (bitmap == null) {
					holder.avatar.setImageResource(R.drawable.def_avatar);
				} else {
					holder.avatar.setImageBitmap(bitmap);
				}
			}

			int friendId = cursor.getInt(cursor.getColumnIndexOrThrow(idColumn));

			holder.bindFriendId(friendId);

			// The checkbox is set explicitly in both cases because a recycled checkbox keeps its
			// old state; indexOf autoboxes friendId so it matches the Integer entries.
			if (selectedIds.indexOf(friendId) != -1) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}

		}

		return convertView;
	}
}
