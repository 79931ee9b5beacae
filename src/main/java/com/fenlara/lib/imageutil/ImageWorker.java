package com.fenlara.lib.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.fenlara.lib.util.Log;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Loads bitmaps into ImageViews off the UI thread. Subclasses decode in processBitmap; results go
 * through the memory cache set with addImageCache.
 */
public abstract class ImageWorker {
	private static final String TAG = "ImageWorker";

	protected Context mContext;
	private ImageCache mImageCache;
	/**
	 * Volatile, since tasks also read these flags outside the lock.
	 */
	private volatile boolean mExitTasksEarly = false;
	private volatile boolean mPauseWork = false;
	private final Object mPauseWorkLock = new Object();

	/**
	 * The task that currently loads into each view. It is read and written on the UI thread only;
	 * a recycled view drops its previous task when it is asked for other data.
	 */
	private final WeakHashMap<ImageView, BitmapWorkerTask> mViewTasks = new WeakHashMap<ImageView, BitmapWorkerTask>();

	protected ImageWorker(Context context) {
		mContext = context;
	}

	/**
	 * Shows the bitmap for data in imageView: at once when it is in the memory cache, otherwise
	 * after a background task has decoded it through processBitmap. Until then, and when nothing
	 * can be decoded, the view keeps what it shows.
	 */
	public void loadImage(Object data, ImageView imageView) {
		// String.valueOf turns null data into the key "null", so null still has a key.
		String key = String.valueOf(data);
		BitmapWorkerTask previous = mViewTasks.get(imageView);

		Bitmap bitmap = null;
		if (mImageCache != null) {
			bitmap = mImageCache.getBitmapFromMemCache(key);
		}
		if (bitmap != null) {
			if (previous != null) {
				// A pending task for other data is cancelled so it can't replace the cached bitmap
				// set now.
				previous.cancel(true);
				mViewTasks.remove(imageView);
			}
			imageView.setImageBitmap(bitmap);
			return;
		}

		if (previous != null) {
			// The same data is already on its way to this view.
			if (previous.key.equals(key)) {
				// No new task is started: the pending one will set this bitmap.
				return;
			}
			previous.cancel(true);
		}
		BitmapWorkerTask task = new BitmapWorkerTask(data, key, imageView);
		// Recorded before the task starts, so when it finishes it finds itself as the view's
		// latest task.
		mViewTasks.put(imageView, task);
		// Run on the pool rather than the default serial executor, so several images decode at
		// once.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Gives this worker a memory cache built from cacheParams. The first argument is not used
	 * (callers pass null): the cache lives as long as the worker.
	 */
	public void addImageCache(Object fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		mImageCache = new ImageCache(cacheParams);
	}

	public ImageCache getImageCache() {
		return mImageCache;
	}

	/**
	 * While true, background tasks wait before decoding (e.g. during a list fling). Setting it
	 * back to false wakes them.
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			// Only resuming needs a wake-up; pausing takes effect at each task's next check.
			if (!pauseWork) {
				mPauseWorkLock.notifyAll();
			}
		}
	}

	/**
	 * While true, tasks that start or are waiting give up without decoding (e.g. once the
	 * activity is paused).
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		synchronized (mPauseWorkLock) {
			mExitTasksEarly = exitTasksEarly;
			// Waiting tasks wake up to see the flag.
			mPauseWorkLock.notifyAll();
		}
	}

	/**
	 * Decodes the bitmap for data, on a background thread. Returns null when there is none.
	 */
	protected abstract Bitmap processBitmap(Object data);

	protected void clearCacheInternal() {
		if (mImageCache != null) {
			mImageCache.clearCache();
		}
	}

	private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
		private final Object data;
		private final String key;
		// Weak, since mViewTasks holds the task and must not keep its own key alive.
		private final WeakReference<ImageView> imageViewReference;

		BitmapWorkerTask(Object data, String key, ImageView imageView) {
			this.data = data;
			this.key = key;
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			synchronized (mPauseWorkLock) {
				// The condition is checked again after every wake-up. A cancelled task or the exit
				// flag ends the wait, as does spurious waking.
				while (mPauseWork && !mExitTasksEarly && !isCancelled()) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
						// cancel(true) interrupts a waiting task.
						return null;
					}
				}
			}
			// Checked again after the wait, since either may have changed while the task slept.
			if (mExitTasksEarly || isCancelled()) {
				return null;
			}

			// Another task may have decoded the same data in the meantime.
			Bitmap bitmap = null;
			if (mImageCache != null) {
				bitmap = mImageCache.getBitmapFromMemCache(key);
			}
			if (bitmap == null) {
				bitmap = processBitmap(data);
				if (bitmap != null && mImageCache != null) {
					mImageCache.addBitmapToCache(key, bitmap);
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			ImageView imageView = imageViewReference.get();
			// Only the view's latest task may set its image.
			if (imageView == null || mViewTasks.get(imageView) != this) {
				return;
			}
			// Removed, so the next loadImage for this view doesn't take a finished task for a
			// pending one.
			mViewTasks.remove(imageView);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				Log.d(TAG, "No bitmap for " + key);
			}
		}
	}
}
