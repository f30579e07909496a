/*
 * Opens FriendAccountActivity for the tapped row. It moves FriendActivity's shared cursor to the
 * clicked position, reads the friendid and friendname columns into a FriendInfo, and passes that
 * object as the "friend" extra.
 */
package demo.test.activityGroup;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import demo.test.activityGroup.data.FriendInfo;
import demo.test.activityGroup.friend.FriendAccountActivity;

class FriendItemClickListener implements AdapterView.OnItemClickListener {
	final FriendActivity fa;

	FriendItemClickListener(FriendActivity fa) {
		this.fa = fa;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent friAcc = new Intent(fa, FriendAccountActivity.class);

		fa.cursor.moveToPosition(position);
		FriendInfo fi = new FriendInfo();
		// friendid is read as text and parsed. parseInt throws NumberFormatException if the value
		// is not an integer.
		fi.friendId = Integer.parseInt(fa.cursor.getString(fa.cursor.getColumnIndex("friendid")));
		fi.friendName = fa.cursor.getString(fa.cursor.getColumnIndex("friendname"));
		friAcc.putExtra("friend", fi);
		fa.startActivity(friAcc);
	}

}
