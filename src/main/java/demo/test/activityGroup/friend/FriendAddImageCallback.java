/*
 * Image callback for the add-friend screen. It puts each loaded bitmap into the result face view
 * and ignores the url.
 */
package demo.test.activityGroup.friend;

import android.graphics.Bitmap;

import demo.test.activityGroup.utils.ImageCallback;

class FriendAddImageCallback implements ImageCallback
{
	final FriendAddActivity activity;

	FriendAddImageCallback(FriendAddActivity addActivity)
	{
		activity = addActivity;
	}

	@Override
	public void onImageLoaded(Bitmap img, String url)
	{
		activity.faceView.setImageBitmap(img);
	}
}
