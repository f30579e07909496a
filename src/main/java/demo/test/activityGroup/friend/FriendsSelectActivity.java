/*
 * Lets the user pick friends from the local friend table and returns them to the caller. onCreate
 * queries the signed-in user's friends, maps each friend id to a FriendInfo with its id and name,
 * and hands the cursor to a FriendCursorAdapter2 that tracks checked ids. OK turns those ids into
 * FriendInfo objects through the map and returns them with RESULT_OK. Back returns
 * RESULT_CANCELED, and onDestroy closes the cursor and the database helper.
 */
package demo.test.activityGroup.friend;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import demo.test.activityGroup.FriendCursorAdapter2;
import demo.test.activityGroup.R;
import demo.test.activityGroup.data.FriendInfo;
import demo.test.activityGroup.utils.CommonUtils;
import demo.test.activityGroup.utils.FriendDbHelper;
import demo.test.activityGroup.utils.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendsSelectActivity extends Activity implements View.OnClickListener {

	EditText searchInput;
	TextView letterPrompt;
	/**
	 * Rebuilt on each confirm from the adapter's checked ids, in the order they were checked.
	 */
	ArrayList selectedFriends;
	private Button backButton;
	private Button okButton;
	private FriendDbHelper dbHelper;
	private Cursor cursor;
	private HashMap friendMap;
	private FriendCursorAdapter2 adapter;
	private Handler handler = new FriendsSelectIdleHandler(this);

	private Handler refreshHandler = new FriendsSelectDefaultHandler(this);

	private ListView listView = null;

	private void cancel() {

		setResult(RESULT_CANCELED);
		finish();

	}

	private void confirmSelection() {

		// This is the very list the adapter's checkbox listeners edit, as returned by
		// getSelectedIds.
		ArrayList selectedIds = adapter.getSelectedIds();

		if (selectedFriends == null) {
			selectedFriends = new ArrayList();
		}
		selectedFriends.clear();

		for (int i = 0; i < selectedIds.size(); i++) {

			// The ids are boxed Integers, which match the boxed keys put into friendMap in
			// onCreate, so get finds them.
			selectedFriends.add((FriendInfo) friendMap.get(selectedIds.get(i)));

		}
		Intent intent = new Intent();
		// The caller reads the chosen friends under this key.
		intent.putParcelableArrayListExtra("Bundle-data-selectedlist", selectedFriends);
		setResult(RESULT_OK, intent);
		finish();

	}

	public void initViews() {

		listView = (ListView) findViewById(R.id.fri_select_lv);
		backButton = (Button) findViewById(R.id.fri_select_back);
		okButton = (Button) findViewById(R.id.fri_select_ok);

		backButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

		searchInput = (EditText) findViewById(R.id.fri_select_friends);
		letterPrompt = (TextView) findViewById(R.id.fri_select_letterIndexPrompt_view);
	}

	public void setupAdapter(Cursor cursor) {

		// The divider footer is added only once, so calling setupAdapter again does not stack
		// footers.
		if (listView.getFooterViewsCount() < 1) {
			listView.addFooterView(CommonUtils.inflateFooterDivider(this));
		}

		// The friendid column fills the account text and also serves as the id and avatar column,
		// while friendname fills the name text; the ListView is passed so avatar callbacks can
		// find rows by tag.
		adapter = new FriendCursorAdapter2(this, R.layout.friends_lvi_select, cursor, new String[] {
				"friendid", "friendname" }, new int[] { R.id.fri_select_lvi_acount,
				R.id.fri_select_lvi_name }, R.id.fri_select_lvi_ind, "friendid", listView);

		// This must come before setAdapter so that rows inflated for the list look up the avatar
		// view.
		adapter.setAvatarColumn(R.id.loctionpic, "friendid");

		listView.setAdapter(adapter);

	}

	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.fri_select_back:
			cancel();
			break;
		case R.id.fri_select_ok:
			confirmSelection();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_select);
		initViews();

		dbHelper = new FriendDbHelper(this);
		// The cursor stays open for as long as the adapter is in use and is closed in onDestroy.
		cursor = dbHelper.queryFriends(UserManager.getInstance().getUserId());

		friendMap = new HashMap();
		// On an empty result moveToFirst fails, but the loop then runs zero times and leaves the
		// map empty.
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			FriendInfo fref = new FriendInfo();
			// Columns are read by position, with index 2 as the friend id and index 3 as the name,
			// so the query must keep that column order.
			fref.friendId = cursor.getInt(2);
			fref.friendName = cursor.getString(3);
			friendMap.put(fref.friendId, fref);
			cursor.moveToNext();
		}
		// Rewinds the cursor, which the loop left past the last row.
		cursor.moveToFirst();
		setupAdapter(cursor);
	}

	@Override
	protected void onDestroy() {
		// The cursor is closed before the helper that produced it.
		cursor.close();
		dbHelper.close();

		super.onDestroy();
	}
}
