/*
 * Keeps saved car logins (car id, password, remember flag and flag) in their own SQLite database.
 * The table comes from onCreate, or from the constructor when the file lacks it. Users are
 * inserted per car, listed newest first and deleted by car id; tableExists and the upgrade path
 * work as in CarHistoryDbHelper.
 */
package demo.test.activityGroup.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CarUserDbHelper extends SQLiteOpenHelper {
	public CarUserDbHelper(Context context) {

		// Uses a database file separate from CarHistoryDbHelper's, at version 1.
		super(context, "com.chanceit.userdb", null, 1);

		if (!tableExists("cit_car_user")) {
			SQLiteDatabase db = this.getWritableDatabase();

			db
					.execSQL("Create table cit_car_user(id integer primary key autoincrement, carid integer,password text,rmemberpwd INTEGER,flag integer);");
			db
					.execSQL("create index cit_car_user_idxT1 on cit_car_user(carid)");
		}
	}

	/**
	 * rmemberpwd and flag are stored as the integers given; returns the row id, or -1 on failure.
	 */
	public long insertUser(int carId, String password, int rmemberpwd, int flag) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("carid", carId);
		values.put("password", password);
		values.put("rmemberpwd", rmemberpwd);
		values.put("flag", flag);
		return db.insert("cit_car_user", null, values);
	}

	public Cursor queryUsers() {
		SQLiteDatabase db = this.getReadableDatabase();
		// Ordering by id descending puts the most recently inserted row first; the caller closes
		// the cursor.
		return db
				.rawQuery(
						"select id,carid,password,rmemberpwd,flag from cit_car_user order by id desc",
						null);
	}

	public void deleteUser(int carId) {
		SQLiteDatabase db = this.getWritableDatabase();

		// Removes every row with this car id, since carid is not unique.
		db.delete("cit_car_user", "carid = ?",  new String[] { Integer.toString(carId) });
	}

	public boolean tableExists(String tableName) {

		boolean tableExists = false;
		if (tableName != null) {
			try {
				Cursor cursor = this.getReadableDatabase().rawQuery(
						"select count(*) as c from Sqlite_master  where type ='table' and name = ? ",
						new String[] { tableName.trim() });
				if (cursor.moveToNext()) {

					int count = cursor.getInt(0);

					if (count > 0)
						tableExists = true;
				}
				cursor.close();
			} catch (Exception e) {
			}
		}
		return tableExists;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db
				.execSQL("Create table cit_car_user(id integer primary key autoincrement, carid integer,password text,rmemberpwd INTEGER,flag integer);");
		db
				.execSQL("create index cit_car_user_idxT1 on cit_car_user(carid)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Dropping the table loses all stored users.
		db.execSQL(" DROP TABLE IF EXISTS cit_car_user");
		onCreate(db);
	}
}
