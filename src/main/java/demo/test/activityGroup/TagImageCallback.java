/*
 * Applies a loaded bitmap to the list row whose ImageView is tagged with the image URL; if no view
 * carries that tag, the bitmap is dropped.
 */
package demo.test.activityGroup;

import android.graphics.Bitmap;
import android.widget.ImageView;

import demo.test.activityGroup.utils.ImageCallback;

class TagImageCallback implements ImageCallback{

	final FriendCursorAdapter owner;

	TagImageCallback(FriendCursorAdapter adapter) {
		this.owner = adapter;
	}

	@Override
	public void onImageLoaded(Bitmap bitmap, String url) {
		ImageView iv = (ImageView) owner.listView.findViewWithTag(url);
		if(null != iv){
			iv.setImageBitmap(bitmap);
		}
	}
	
}
