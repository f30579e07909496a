/*
 * Shows each loaded bitmap in the account activity's avatar view. The url argument is ignored, so
 * a late image replaces any earlier one.
 */
package demo.test.activityGroup.friend;

import android.graphics.Bitmap;

import demo.test.activityGroup.utils.ImageCallback;

class FriendAccountImageCallback implements ImageCallback
{
	final FriendAccountActivity activity;

	FriendAccountImageCallback(FriendAccountActivity friendAccountActivity)
	{
		activity = friendAccountActivity;
	}

	@Override
	public void onImageLoaded(Bitmap bitmap, String url)
	{
		activity.avatarView.setImageBitmap(bitmap);
	}
}
