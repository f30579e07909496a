/*
 * When an avatar finishes loading, looks up the list row view whose tag equals the given url and
 * shows the bitmap there; if no view carries that tag, the bitmap is dropped.
 */
package demo.test.activityGroup;

import android.graphics.Bitmap;
import android.widget.ImageView;

import demo.test.activityGroup.utils.ImageCallback;

class AvatarTagCallback implements ImageCallback {

	final FriendCursorAdapter2 adapter;

	AvatarTagCallback(FriendCursorAdapter2 adapter) {
		this.adapter = adapter;
	}

	public void onImageLoaded(Bitmap bitmap, String url) {
		ImageView imageView = (ImageView) adapter.listView.findViewWithTag(url);
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
		}

	}
}
