/*
 * Loads bitmaps for URLs off the calling thread and delivers them to callbacks registered per URL.
 * addListener queues each new URL once and starts an ImageLoadTask thread when none is running.
 * That worker takes the head URL from this class, calls loadImage, then either rotates or removes
 * the head and posts the result to the handler. The handler caches the bitmap and passes it to
 * every callback registered for that URL. One lock guards the queue, the listener map, the memory
 * cache and the idle flag shared by these threads. loadImage runs outside the lock and checks a
 * disk cache before downloading.
 */
package demo.test.activityGroup.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 可以加入本地图片的缓存、以及加入超时机制
 */
public class ImageLoader {

    private final String tag = "ImageLoader";

    /**
     * Created in the constructor, so results are delivered on the thread that built the loader,
     * and that thread needs a Looper.
     */
    Handler handler;

    /**
     * Maps each URL to the set of callbacks waiting for it; an entry exists from the first
     * addListener until the handler takes the result.
     */
    private HashMap listenersByUrl;

    /**
     * Maps each URL to a SoftReference of its bitmap, so an entry can read back as null once
     * memory is reclaimed. The map starts with the default bitmap under key "0".
     */
    private HashMap memoryCache;

    /**
     * URLs waiting to load, in order; the head is the one the worker is on, and it stays there
     * until it loads.
     */
    private ArrayList urlQueue;

    public String cacheSubDir;

    /**
     * True when no worker thread is running; it is read and written only under the lock.
     */
    private boolean idle = true;

    public Bitmap defaultBitmap;

    /**
     * Checked by the worker before each URL; volatile so that a cancel made from another thread is
     * seen.
     */
    public volatile boolean stopped = false;

    private final ReentrantLock lock = new ReentrantLock();


    public ImageLoader(Bitmap defaultBitmap) {
        handler = new ImageLoaderHandler(this);

        this.defaultBitmap = defaultBitmap;
        this.listenersByUrl = new HashMap();
        this.memoryCache = new HashMap();
        this.memoryCache.put("0", new SoftReference(defaultBitmap));
        this.urlQueue = new ArrayList();
    }

    String nextQueuedUrl() {
        lock.lock();

        try {
            if (this.urlQueue.size() > 0) {
                return (String) this.urlQueue.get(0);
            }
            // Setting idle in the same locked step that finds the queue empty means a URL added
            // right afterwards still starts a new worker.
            idle = true;
            return null;
        } finally {
            lock.unlock();
        }

    }

    final void rotateQueue() {
        lock.lock();

        try {
            if (this.urlQueue.size() <= 0) {
                return;
            }

            String url = (String) this.urlQueue.get(0);
            // Moves the head to the tail: [a, b, c] becomes [b, c, a].
            this.urlQueue.remove(0);
            this.urlQueue.add(url);
        } finally {
            lock.unlock();
        }

    }

    final void removeHeadUrl() {
        lock.lock();

        try {
            if (this.urlQueue.size() <= 0) {
                return;
            }

            this.urlQueue.remove(0);
        } finally {
            lock.unlock();
        }

    }

    /**
     * Returns the waiting callbacks and clears them, or returns null if none were registered.
     */
    final Set removeListeners(String url) {
        lock.lock();

        try {
            if (this.listenersByUrl.containsKey(url)) {
                Set listeners = (Set) this.listenersByUrl.get(url);
                this.listenersByUrl.remove(url);
                return listeners;
            }
        } finally {
            lock.unlock();
        }

        return null;
    }

    public Bitmap getCachedBitmap(String url) {
        lock.lock();

        try {
            if (!this.memoryCache.containsKey(url)) {
                return null;
            }

            // Null both for an unknown URL and for one whose bitmap was reclaimed.
            return (Bitmap) ((SoftReference) this.memoryCache.get(url)).get();
        } finally {
            lock.unlock();
        }
    }

    public void cacheBitmap(String url, Bitmap bitmap) {
        lock.lock();

        try {
            this.memoryCache.put(url, new SoftReference(bitmap));
        } finally {
            lock.unlock();
        }

    }

    public void addListener(String url, ImageCallback listener) {
        lock.lock();
        

        try {
            Set listeners;

            // A URL already waiting only gains another callback, so each URL is downloaded once
            // however many callers ask; the same callback added twice is kept once.
            if (this.listenersByUrl.containsKey(url)) {
                listeners = (Set) this.listenersByUrl.get(url);
                listeners.add(listener);
            } else {
                listeners = new HashSet();
                listeners.add(listener);
                this.listenersByUrl.put(url, listeners);
                this.urlQueue.add(url);
                
                // Starts a worker only when none is running; otherwise the running worker will
                // reach the new URL.
                if (idle) {
                		idle = false;
                		new Thread(new ImageLoadTask(this)).start();
                }
                
            }

        } finally {
            lock.unlock();
        }

    }

    public static Bitmap decodeFile(String pathName){
        Bitmap bitmap = null;
        try {
			// Returns null when the file cannot be opened or does not decode.
			FileInputStream fis = new FileInputStream(pathName);
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
        return bitmap;
    }
    
    public Bitmap loadImage(String imageUrl) {
        File cacheFile = null;//图片缓存文件
  
        // When external storage is mounted, images are cached on disk as <md5 of url>.jpg under
        // cacheSubDir. An existing cached file that decodes is returned without any network access.
        if (FileUtils.isExternalStorageMounted()) {
        	String fileName = Md5Utils.computeMd5(imageUrl);
        	
        	
            File sdcardDir = android.os.Environment.getExternalStorageDirectory();
            // cacheSubDir is appended to the storage path as it is, so it must begin with a
            // separator: "/avatars" gives <storage>/avatars.
            File dir = new File(sdcardDir.getPath() + this.cacheSubDir);
            if(!dir.exists()) {
                dir.mkdirs();
            }
            cacheFile = new File(dir, String.format("%s.jpg", fileName));   
            
            //本地文件存在，不从网络获取
            if(cacheFile.exists()){
            	Bitmap cached = decodeFile(cacheFile.getPath());
            	if (cached != null) {
            		return cached;
            	}
            }
        }
     
        Bitmap bitmap = null;
        
        int avatarId = ApiClient.parseSegmentValue(imageUrl);
        // A positive id for which ApiClient reports no face avatar gets the default bitmap without
        // a download, and that bitmap is not written to the disk cache.
        if(avatarId > 0 && !ApiClient.hasFaceAvatar(avatarId)){
             bitmap = defaultBitmap;
        }
        else{
             bitmap = downloadBitmap(imageUrl);
               
                // Save the image to a local file.
            if (bitmap != null) {
                if (cacheFile != null) {
                    try {
                        FileOutputStream out = new FileOutputStream(cacheFile);
                        // Saved as JPEG at quality 100 to match the .jpg name; any write failure
                        // is ignored and the bitmap is still returned.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();
                    } catch (FileNotFoundException e) {
                    } catch (IOException e) {
                    }
                }
            }
        }
         
        
        // Null means the download failed, which makes the worker retry this URL later.
        return bitmap;
    }

    public static Bitmap downloadBitmap(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            
            // Stops trying to connect after 6000 ms; any exception along the way makes the method
            // return null.
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            Bitmap bitMap = BitmapFactory.decodeStream(is);
            is.close();
            return bitMap;
            
        } 
        catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    
    
    public void cancel(){
    	// The worker sees this only at the top of its loop, so it stops after finishing its
    	// current URL and pause.
    	stopped = true;
    }
}
