/*
 * Rebuilds a UserInfo by reading uid, password, nickname and flag in that order, matching the
 * order they were written. remember and specialUser are not restored.
 */
package demo.test.activityGroup.utils;

import android.os.Parcel;
import android.os.Parcelable;

class UserInfoCreator implements Parcelable.Creator {

	@Override
	public UserInfo createFromParcel(Parcel parcel) {
		UserInfo userInfo = new UserInfo();
		userInfo.uid = parcel.readInt();
		userInfo.password = parcel.readString();
		userInfo.nickname = parcel.readString();
		userInfo.flag = parcel.readInt();
		return userInfo;
	}

	@Override
	public UserInfo[] newArray(int size) {
		return new UserInfo[size];
	}
}
