package com.fenlara.lib.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of decoded bitmaps, keyed by the data string handed to ImageWorker.loadImage and
 * bounded by the bytes the bitmaps hold.
 */
public class ImageCache {
	private LruCache<String, Bitmap> mMemoryCache;

	public ImageCache(ImageCacheParams cacheParams) {
		// memCacheSize is a byte count, matching sizeOf, which also counts bytes.
		mMemoryCache = new LruCache<String, Bitmap>(cacheParams.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Sized in bytes, so the limit is a share of the heap rather than a bitmap count.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	/**
	 * Returns the cached bitmap for key, or null when it is not in memory.
	 */
	public Bitmap getBitmapFromMemCache(String key) {
		// LruCache rejects a null key with an exception, so null is answered here as a miss.
		if (key == null) {
			return null;
		}
		return mMemoryCache.get(key);
	}

	/**
	 * Stores bitmap under key. A null key or bitmap is ignored.
	 */
	public void addBitmapToCache(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		// Adding may evict the least recently used bitmaps until the total fits the byte limit.
		mMemoryCache.put(key, bitmap);
	}

	public void clearCache() {
		mMemoryCache.evictAll();
	}

	/**
	 * Settings for an ImageCache. The context and the unique name are accepted for the callers'
	 * sake; only the memory share is used, since the cache lives in memory only.
	 */
	public static class ImageCacheParams {
		private static final float DEFAULT_MEM_CACHE_PERCENT = 0.1f;

		public int memCacheSize;

		public ImageCacheParams(Context context, String uniqueName) {
			setMemCacheSizePercent(DEFAULT_MEM_CACHE_PERCENT);
		}

		/**
		 * Sets the memory cache to the given share of the app's maximum heap, kept between 0.05
		 * and 0.8. For example 0.1f of a 64 MB heap gives a 6.4 MB cache.
		 */
		public void setMemCacheSizePercent(float percent) {
			// For example, 2f is taken as 0.8f and 0.01f as 0.05f.
			percent = Math.max(0.05f, Math.min(0.8f, percent));
			// Math.round(float) stops at Integer.MAX_VALUE on very large heaps.
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
		}
	}
}
