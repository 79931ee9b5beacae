package com.fenlara.lib.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * ImageWorker that knows the size its bitmaps are shown at, so subclasses can decode them
 * sampled down to it.
 */
public abstract class ImageResizer extends ImageWorker {
	protected int mImageWidth;
	protected int mImageHeight;

	public ImageResizer(Context context, int imageWidth, int imageHeight) {
		super(context);
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
	}

	public ImageResizer(Context context, int imageSize) {
		this(context, imageSize, imageSize);
	}

	/**
	 * Decodes the image file at path, sampled down by a power of two as far as it stays at least
	 * reqWidth x reqHeight. For example a 1000x800 file asked for at 200x200 decodes at 250x200.
	 * Returns null when the file cannot be decoded. The cache is not used here.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight, ImageCache cache) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds only: no pixels are allocated; this pass just sets outWidth and outHeight.
		BitmapFactory.decodeFile(path, options);

		// A requested size under 1 counts as 1, so the loop always ends.
		int minWidth = Math.max(reqWidth, 1);
		int minHeight = Math.max(reqHeight, 1);
		int inSampleSize = 1;
		// The sample doubles while the next halving still meets both minimums. 2000x1000 asked for
		// at 300x300 stops at 2 (1000x500), since 4 would give height 250.
		while (options.outWidth / (inSampleSize * 2) >= minWidth
				&& options.outHeight / (inSampleSize * 2) >= minHeight) {
			inSampleSize *= 2;
		}

		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		// inSampleSize is always a power of two, the form BitmapFactory honours without rounding.
		return BitmapFactory.decodeFile(path, options);
	}
}
