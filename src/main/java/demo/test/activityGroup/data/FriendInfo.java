/*
 * Parcelable record of one friend. writeToParcel writes friendId, friendName, userId, latitude and
 * longitude in that order, and FriendInfoCreator has to read them back in the same order.
 */
package demo.test.activityGroup.data;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendInfo implements Parcelable {
	public int friendId;
	public String friendName;
	public int userId;
	public int latitude;
	public int longitude;
	public int id;
	public int status;
	public int utime;

	public static final Parcelable.Creator CREATOR = new FriendInfoCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(friendId);
		out.writeString(friendName);
		out.writeInt(userId);
		out.writeInt(latitude);
		out.writeInt(longitude);
	}
}
