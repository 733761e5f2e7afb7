/*
 * Keeps bitmaps in memory in two tiers, keyed by path. A byte-bounded LruCache holds strong
 * references, and entries it drops move into a small access-ordered map of soft references that
 * the garbage collector may clear. Lookups try the LRU first, then move a still-live soft entry
 * back into it. Both maps are static, so each new instance replaces the caches all instances
 * share, and the LRU object's lock guards both.
 */
package com.beldania.repeater.imgCache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImageMemoryCache {

	private static final int SOFT_CACHE_SIZE = 15; // 软引用缓存容量
	private static LruCache<String,Bitmap> mlruCache;
	private static LinkedHashMap<String, SoftReference<Bitmap>> msoftCache;

	public ImageMemoryCache(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int memoryClass = activityManager.getMemoryClass();
		// One eighth of the app's memory class in bytes: a memory class of 64 gives 64 * 1048576 /
		// 8 = 8388608 bytes.
		int memorySize = 1024 * 1024 * memoryClass / 8;
		mlruCache = new LruCache<String,Bitmap>(memorySize) {
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counts bytes per row times rows, so the limit above is measured in bytes.
				return bitmap != null ? bitmap.getRowBytes() * bitmap.getHeight() : 0;
			}
			@Override
			protected void entryRemoved(boolean evicted, String key,Bitmap oldvalue, Bitmap newvalue) {
				if (oldvalue != null) {
					msoftCache.put(key, new SoftReference<Bitmap>(oldvalue));
				}
			}
		};

		msoftCache =
		new LinkedHashMap<String,SoftReference<Bitmap>>(SOFT_CACHE_SIZE,0.75f,true){
			private static final long serialVersionUID = 1L;
			protected boolean removeEldestEntry(Map.Entry<String,SoftReference<Bitmap>> eldest) {
				return size() > SOFT_CACHE_SIZE;
			}
		};
	}

	public Bitmap getBitmapFromCache(String path) {
		Bitmap bitmap;
		synchronized (mlruCache) { 
	        bitmap = mlruCache.get(path);
			if (bitmap != null) {
				mlruCache.remove(path);
				mlruCache.put(path,bitmap);
				return bitmap; 
			}
		}

		// mlruCache's lock guards the soft cache too: entryRemoved adds to it with that lock held.
		synchronized (mlruCache) {
			SoftReference<Bitmap> bitmapReference = msoftCache.get(path);
			if (bitmapReference != null) {
				bitmap = bitmapReference.get();
				if (bitmap != null) {
					// This put may evict other LRU entries into the soft map before this path is
					// removed from it.
					mlruCache.put(path, bitmap);
					msoftCache.remove(path);
					return bitmap;
				}else{msoftCache.remove(path);}
			}
		}
		return null;
	}

	public void addImageToCache(String path,Bitmap bitmap) {
		if (bitmap != null) {
			synchronized (mlruCache) {
				mlruCache.put(path, bitmap);
			}
		}
	}
    
    /**
     * Only the soft layer is emptied; bitmaps held by the LRU stay.
     */
    public void clearCache(){
    	synchronized (mlruCache) {
    		msoftCache.clear();
    	}
    }
    
    public float getSize(){
    	// size() is the sum of sizeOf values, so this gives megabytes: 3145728 bytes gives 3.0.
    	return mlruCache.size() / (1024 * 1024.0f);
    }
}
