/*
 * Runs on the loader's handler thread for each result the worker posts. It caches the bitmap, then
 * takes and clears the callbacks for that URL and calls each one with the bitmap.
 */
package demo.test.activityGroup.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Iterator;
import java.util.Set;

class ImageLoaderHandler extends Handler {
	final ImageLoader loader;
	
	ImageLoaderHandler(ImageLoader loader) {
		this.loader = loader;
	}

	@Override
	public void handleMessage(Message message) {
        ImageLoadResult result = (ImageLoadResult) message.obj;
        Log.d("ImageLoader", result.url);
        // The bitmap is cached before the callbacks are removed, so a later lookup for this URL
        // finds it in memory instead of queueing a new download.
        loader.cacheBitmap(result.url, result.bitmap);
        Set listeners = loader.removeListeners(result.url);

        if (listeners == null) {
            return;
        }

        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            ImageCallback listener = (ImageCallback) iterator.next();
            listener.onImageLoaded(result.bitmap, result.url);
        }

    }
}
