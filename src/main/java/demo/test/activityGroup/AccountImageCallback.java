/*
 * Image load callback that hands the finished bitmap to the account screen's faceView. It keeps
 * the activity only so it can reach that view.
 */
package demo.test.activityGroup;

import android.graphics.Bitmap;

import demo.test.activityGroup.utils.ImageCallback;

/**
 * Shows the loaded bitmap in the account avatar; the URL argument is not used.
 */
class AccountImageCallback implements ImageCallback {
	final accountActivity activity;

	AccountImageCallback(accountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageLoaded(Bitmap bitmap, String url) {
		activity.faceView.setImageBitmap(bitmap);
	}
}
