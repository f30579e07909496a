/*
 * SQLite store of each user's friend list in cit_friend, keyed by uid. saveFriends replaces a
 * user's whole list in one transaction, and queryFriends and getFriendCount read it back. The
 * query renames id to _id, which CursorAdapter requires.
 */
package demo.test.activityGroup.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import demo.test.activityGroup.data.FriendInfo;

import java.util.List;

public class FriendDbHelper extends SQLiteOpenHelper {
	public FriendDbHelper(Context context) {

		super(context, "com.chanceit.frienddb", null, 1);
	}

	public Cursor queryFriends(int uid) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Rows come back in insertion order because id autoincrements. The caller owns the
		// returned cursor and must close it.
		return db
				.rawQuery(
						"select id as _id,uid,friendid,friendname from cit_friend where uid = ? order by id",
						new String[] { Integer.toString(uid) });
	}

	public int getFriendCount(int uid) {
		Cursor cursor = this.getReadableDatabase().rawQuery(
				"select count(*) from cit_friend where uid = ?",
				new String[] { Integer.toString(uid) });
		// count(*) always returns exactly one row, so moveToFirst succeeds; a user with no friends
		// gives 0.
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	public void saveFriends(int uid, List friends) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try {
			// The delete and the inserts share one transaction. If anything throws, endTransaction
			// runs without setTransactionSuccessful and everything is rolled back, keeping the old
			// list. An empty list clears the user's friends.
			db.delete("cit_friend", "uid = ?", new String[] { Integer.toString(uid) });
			for (int i = 0; i < friends.size(); i++) {
				FriendInfo f = (FriendInfo) friends.get(i);
				ContentValues values = new ContentValues();
				values.put("uid", uid);
				values.put("friendid", f.friendId);
				values.put("friendname", f.friendName);
				db.insert("cit_friend", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db
				.execSQL("Create table cit_friend(id integer primary key autoincrement, uid integer,friendid integer,friendname text);");
		db
				.execSQL("create index cit_friend_idxT1 on cit_friend(uid)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Any version change drops the table with all its rows and then rebuilds it empty.
		db.execSQL(" DROP TABLE IF EXISTS cit_friend");
		onCreate(db);
	}
}
