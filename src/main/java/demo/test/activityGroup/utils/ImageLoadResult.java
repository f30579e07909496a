/*
 * Value passed from the download worker to the handler: the loaded bitmap, its URL and the loader.
 */
package demo.test.activityGroup.utils;

import android.graphics.Bitmap;

public class ImageLoadResult {
	public Bitmap bitmap;
	
	public String url;
	
	final ImageLoader loader;
	
	public ImageLoadResult(ImageLoader loader, String url, Bitmap bitmap) {
		this.loader = loader;
		this.bitmap = bitmap;
		this.url = url;
	}
}
