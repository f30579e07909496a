/*
 * Stores per-car history rows (car id, date text, path) in a SQLite table. A new database gets the
 * table from onCreate; the constructor creates it if the database already exists without it. Rows
 * are added with insertHistory, read as cursors by car or by car and date, and deleted by id and
 * car together. An upgrade drops the table and its data.
 */
package demo.test.activityGroup.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CarHistoryDbHelper extends SQLiteOpenHelper {
	public CarHistoryDbHelper(Context context) {

		// Version 1 here; a higher version makes onUpgrade drop and recreate the table.
		super(context, "com.chanceit.db", null, 1);

		// tableExists opens the database, which runs onCreate first for a new file, so this branch
		// creates the table only when the file already existed without it.
		if (!tableExists("cit_car_history")) {
			SQLiteDatabase db = this.getWritableDatabase();
			db
					.execSQL("Create table cit_car_history(id integer primary key autoincrement, carid integer,cardate text, path text);");
			db
					.execSQL("create index cit_car_history_idxT1 on cit_car_history(carid,cardate)");
		}
	}

	public long insertHistory(int carId, String carDate, String path) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("carid", carId);
		values.put("cardate", carDate);
		values.put("path", path);
		// Returns the new row id, or -1 if the insert fails, as SQLiteDatabase.insert does.
		return db.insert("cit_car_history", null, values);
	}

	public Cursor queryHistory(int carId) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Aliases id as _id, the column CursorAdapter requires; the caller must close the returned
		// cursor.
		return db
				.rawQuery(
						"select id as _id,carid,cardate,path from cit_car_history where carid = ? ",
						new String[] { Integer.toString(carId) });
	}

	/**
	 * Unlike queryHistory, this query keeps the column name id, so the cursor has no _id. Both
	 * filters match the (carid, cardate) index.
	 */
	public Cursor queryHistoryByDate(int carId, String carDate) {
		SQLiteDatabase db = this.getReadableDatabase();
		return db
				.rawQuery(
						"select id,carid,cardate,path from cit_car_history where carid = ? and cardate = ?",
						new String[] { Integer.toString(carId), carDate });
	}

	public void deleteHistory(int id, int carId) {
		SQLiteDatabase db = this.getWritableDatabase();

		// Both id and carid must match, so an id that belongs to another car deletes nothing.
		db.delete("cit_car_history", "id = ? and carid = ?", new String[] {
				Integer.toString(id), Integer.toString(carId) });
	}

	/**
	 * Counts sqlite_master entries of type table with the trimmed name. Returns false for null,
	 * for no match, or when any exception is thrown.
	 */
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
				.execSQL("Create table cit_car_history(id integer primary key autoincrement, carid integer,cardate text, path text);");
		db
				.execSQL("create index cit_car_history_idxT1 on cit_car_history(carid,cardate)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// All history rows are lost on upgrade.
		db.execSQL(" DROP TABLE IF EXISTS cit_car_history");
		onCreate(db);
	}
}
