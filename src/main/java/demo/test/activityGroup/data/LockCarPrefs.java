/*
 * A lazily created singleton that stores and reads one phone string in a private SharedPreferences
 * file. The Context passed to getInstance is not kept, so each call supplies its own Context.
 */
package demo.test.activityGroup.data;

import android.content.Context;
import android.content.SharedPreferences;

public class LockCarPrefs {

	public final String tableName = "TABLE_CHANCEIT";
	public final String phoneKey = "COL_LOCKCAR_PHONE";
	private static LockCarPrefs instance;

	private LockCarPrefs(Context context) {
		super();

	}

	/**
	 * The outer check skips the lock once the instance exists, and the inner check stops two
	 * threads that both saw null from creating two instances.
	 */
	public static LockCarPrefs getInstance(Context context) {
		if (instance == null) {
			synchronized (LockCarPrefs.class) {
				if (instance == null) {
					instance = new LockCarPrefs(context);
				}
			}
		}
		return instance;
	}

	public void savePhone(Context context, String value) {

		SharedPreferences prefs = context.getSharedPreferences(tableName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(phoneKey, value);
		// commit writes synchronously before returning.
		editor.commit();
	}

	public String loadPhone(Context context) {

		SharedPreferences prefs = context.getSharedPreferences(tableName, Context.MODE_PRIVATE);
		// Returns an empty string when nothing has been saved.
		return prefs.getString(phoneKey, "");
	}
}
