/*
 * Callback told when the image for a registered URL has finished loading.
 */
package demo.test.activityGroup.utils;

import android.graphics.Bitmap;

public interface ImageCallback {
	public void onImageLoaded(Bitmap bitmap, String url);
}
