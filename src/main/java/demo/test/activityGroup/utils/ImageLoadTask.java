/*
 * Background loop that works through an ImageLoader's URL queue one head at a time. It retries
 * failed URLs later and posts each loaded bitmap to the loader's handler.
 */
package demo.test.activityGroup.utils;

import android.graphics.Bitmap;
import android.os.Message;

public class ImageLoadTask implements Runnable {
	final ImageLoader loader;
	
	public ImageLoadTask(ImageLoader loader) {
		this.loader = loader;
	}
	
	@Override
    public void run() {
        while (!loader.stopped) {
        	String url = this.loader.nextQueuedUrl();
            // An empty queue ends the thread; nextQueuedUrl has already marked the loader idle
            // under its lock, so the next addListener starts a new worker.
            if (url == null) {
                break;
            }
            Bitmap bitmap = this.loader.loadImage(url);
            if (bitmap == null) {
                // A failed load moves the URL to the back, so other URLs get a turn before it is
                // tried again.
                this.loader.rotateQueue();
            } else {
                this.loader.removeHeadUrl();
                ImageLoadResult result = new ImageLoadResult(loader, url, bitmap);
                Message message = this.loader.handler.obtainMessage(0, result);
                this.loader.handler.sendMessage(message);
            }
            
            try {
				// Pauses one second after every attempt, whether it succeeded or not.
				Thread.sleep(1000);
			} catch (InterruptedException exp) {
				exp.printStackTrace();
			}
        }

    }

}
