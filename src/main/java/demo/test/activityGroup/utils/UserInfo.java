/*
 * Parcelable user record passed between Android components; writeToParcel writes uid, password,
 * nickname and flag in that order, and the reading side must follow that order.
 */
package demo.test.activityGroup.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {
	int uid;
	String password;
	String nickname;
	int flag;
	int remember;
	boolean specialUser;

	public static final Parcelable.Creator CREATOR = new UserInfoCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(uid);
		out.writeString(password);
		out.writeString(nickname);
		out.writeInt(flag);
	}
}
