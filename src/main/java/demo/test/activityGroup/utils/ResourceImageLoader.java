/*
 * Process-wide ImageLoader for avatar images looked up by user id. init creates the single
 * instance once; getInstance returns it, or null if init has not run.
 */
package demo.test.activityGroup.utils;

import android.graphics.Bitmap;

public class ResourceImageLoader extends ImageLoader {

    private static ResourceImageLoader instance = null;

    public ResourceImageLoader(Bitmap defaultBitmap, String cacheSubDir) {
        super(defaultBitmap);

        this.cacheSubDir = cacheSubDir;
    }

    public static ResourceImageLoader getInstance() {
        return instance;
    }
    
    public static void init(Bitmap defaultBitmap, String cacheSubDir) {
        // Later init calls are ignored, even if they pass other arguments.
        if(instance == null) {
        	instance = new ResourceImageLoader(defaultBitmap, cacheSubDir);
        }
    }
    
    public Bitmap loadBitmap(int uid, ImageCallback imageCallback) {
    	String imageUrl = ApiClient.getAvatarUrl(uid);
    	Bitmap bitmap = getCachedBitmap(imageUrl);
    	// On a miss, the callback is queued and called later on the handler thread. On a hit the
    	// callback is never called, so callers must use the returned bitmap.
    	if (bitmap == null) {
            addListener(imageUrl, imageCallback);
        }    		
    	
    	return bitmap;
    }
}
