/*
 * Holds the single current user and drives login. login stores uid, password and the remember
 * choice in a fresh UserInfo and starts a LoginTask thread; results return through
 * LoginResultHandler on the thread that first called getInstance. saveUser and loadUser persist
 * that user through CarUserDbHelper. The other getters need a user first; only getUserId returns 0
 * without one.
 */
package demo.test.activityGroup.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

public class UserManager {
	private static UserManager instance = null;
	UserInfo user;
	private boolean autoLogin = true;
	private Handler handler = new LoginResultHandler(this);

	public static UserManager getInstance() {
		if (instance == null)
			instance = new UserManager();
		return instance;
	}

	private void startLogin(int uid, String password) {
		new Thread(new LoginTask(this, uid, password, this.handler)).start();
	}

	public void login(int uid, String password, boolean autoLogin) {
		this.autoLogin = autoLogin;
		this.user = new UserInfo();
		this.user.uid = uid;
		this.user.password = password;
		this.user.remember = (this.autoLogin ? 1 : 0);
		startLogin(uid, password);
	}

	/**
	 * Deletes any row for this uid before inserting, so a uid is stored at most once; remember is
	 * stored as 1 or 0.
	 */
	public void saveUser(Context context) {
		CarUserDbHelper dbHelper = new CarUserDbHelper(context);
		dbHelper.deleteUser(this.user.uid);
		dbHelper.insertUser(this.user.uid, this.user.password, this.user.remember,
				this.user.flag);
		dbHelper.close();
	}

	public void setPassword(String password) {
		this.user.password = password;
	}

	public void setSpecialUser(boolean specialUser) {
		this.user.specialUser = specialUser;
	}

	/**
	 * Only writes a log line; the user stays set.
	 */
	public void logout() {
		Log.d("usermanager", "requestLoginOut");
	}

	public void setNickname(String nickname) {
		this.user.nickname = nickname;
	}

	/**
	 * Takes only the first row, reading columns 1 to 4 as uid, password, remember and flag. An
	 * existing user object is reused, so nickname and specialUser keep earlier values. An empty
	 * table leaves user unchanged and returns false.
	 */
	public boolean loadUser(Context context) {
		CarUserDbHelper dbHelper = new CarUserDbHelper(context);
		Cursor cursor = dbHelper.queryUsers();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			if (this.user == null)
				this.user = new UserInfo();
			this.user.uid = cursor.getInt(1);
			this.user.password = cursor.getString(2);
			this.user.remember = cursor.getInt(3);
			this.user.flag = cursor.getInt(4);
			cursor.close();
			dbHelper.close();
			return true;
		}
		cursor.close();
		dbHelper.close();
		return false;
	}

	public boolean isSpecialUser() {
		return this.user.specialUser;
	}

	public int getUserId() {
		if (this.user != null)
			return this.user.uid;
		return 0;
	}

	public String getPassword() {
		return this.user.password;
	}

	public String getNickname() {
		return this.user.nickname;
	}

	public boolean isRemembered() {
		return this.user.remember == 1;
	}
}
