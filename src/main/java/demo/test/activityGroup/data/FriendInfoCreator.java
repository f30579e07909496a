/*
 * Rebuilds a FriendInfo from a Parcel by reading the id, name, user id, latitude and longitude in
 * that fixed order, which must match the write order; the untyped Creator methods delegate to the
 * typed helpers.
 */
package demo.test.activityGroup.data;

import android.os.Parcel;
import android.os.Parcelable;

class FriendInfoCreator implements Parcelable.Creator {
	public FriendInfo readFriendInfo(Parcel in) {
		FriendInfo friend = new FriendInfo();
		friend.friendId = in.readInt();
		friend.friendName = in.readString();
		friend.userId = in.readInt();
		friend.latitude = in.readInt();
		friend.longitude = in.readInt();
		return friend;
	}

	public FriendInfo[] createFriendInfoArray(int size) {
		return new FriendInfo[size];
	}

	@Override
	public Object createFromParcel(Parcel in) {
		return readFriendInfo(in);
	}

	@Override
	public Object[] newArray(int size) {
		return createFriendInfoArray(size);
	}
}
