/*
 * Lists the current user's cached track days through a cursor adapter, with a footer showing how
 * many there are. Delete removes each checked row's _id for this user, then requeries the cursor
 * and refreshes both the list and the count. The cursor and the helper live as long as the
 * activity and are closed in onDestroy.
 */
package demo.test.activityGroup;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import demo.test.activityGroup.utils.CarHistoryDbHelper;
import demo.test.activityGroup.utils.UserManager;

import java.util.ArrayList;

/**
 * The track days cached for the current user; checked days can be deleted.
 */
public class historyActivity extends Activity implements View.OnClickListener {

	private ListView resultList;
	private TextView footView;
	private CarHistoryDbHelper dbHelper;
	private Cursor cursor;
	private FriendCursorAdapter2 adapter;

	private void showCount() {
		// One cursor row is one cached day, so three rows put 3 into the footer text.
		footView.setText(String.format("已经缓存%d天的轨迹", cursor.getCount()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_history_goback:
			finish();
			break;
		case R.id.more_history_del:
			ArrayList ids = adapter.getSelectedIds();
			for (int i = 0; i < ids.size(); i++) {
				// Each delete is limited to the current user's id, so checked ids belonging to
				// another user's rows are left alone.
				dbHelper.deleteHistory((Integer) ids.get(i), UserManager.getInstance().getUserId());
			}
			// Emptying the selection list stops deleted ids from being deleted again on the next
			// press.
			ids.clear();
			// requery runs the query again on the same cursor, so the adapter sees only the rows
			// that remain.
			cursor.requery();
			adapter.notifyDataSetChanged();
			showCount();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_offline);
		resultList = (ListView) findViewById(R.id.resultsList);
		footView = (TextView) findViewById(R.id.footView);
		((Button) findViewById(R.id.more_history_goback)).setOnClickListener(this);
		((Button) findViewById(R.id.more_history_del)).setOnClickListener(this);

		dbHelper = new CarHistoryDbHelper(this);
		cursor = dbHelper.queryHistory(UserManager.getInstance().getUserId());
		adapter = new FriendCursorAdapter2(this, R.layout.map_offline_item, cursor, new String[] {
				"carid", "cardate" }, new int[] { R.id.more_history_carid, R.id.more_history_date },
				R.id.more_history_check, "_id");
		resultList.setAdapter(adapter);
		showCount();
	}

	@Override
	protected void onDestroy() {
		// The cursor is closed before the helper whose database it reads.
		cursor.close();
		dbHelper.close();
		super.onDestroy();
	}
}
