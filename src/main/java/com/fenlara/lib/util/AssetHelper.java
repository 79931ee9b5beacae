package com.fenlara.lib.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.imageutil.ImageFetcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Local media cache: the images and audio files of the catalogue, downloaded once into the app's
 * files (one folder per media type, one file per URL) and read from there by the screens.
 */
public class AssetHelper {
	private static final String TAG = "AssetHelper";
	private static final String TYPE_IMAGE = "image";
	private static final String TYPE_AUDIO = "audio";

	private static AssetHelper mAssetHelper = null;

	private Context context;
	private ImageFetcher downloader;
	private List<String> densityAwareServers;
	/**
	 * At most two images are downloaded or decoded at once; further requests wait in the queue.
	 */
	private ExecutorService loader = Executors.newFixedThreadPool(2);
	private Handler uiHandler = new Handler(Looper.getMainLooper());

	/**
	 * Hands a loaded image to the screen that asked for it, on the UI thread.
	 */
	public interface ImageSetter {
		void setImage(ImageView view, Drawable image);
	}

	private AssetHelper(Context context) {
		// The application context, so the process-wide instance keeps no activity alive.
		this.context = context.getApplicationContext();
		densityAwareServers = Arrays.asList(this.context.getResources().getStringArray(R.array.density_aware_image_servers));
	}

	/**
	 * The first caller's context is used; contexts passed later are ignored.
	 */
	public static synchronized AssetHelper getInstance(Context context) {
		if (mAssetHelper == null)
			mAssetHelper = new AssetHelper(context);

		return mAssetHelper;
	}

	/**
	 * Downloads the URL into the cache of the given type ("image" or "audio"). The file appears
	 * under its final name only once complete, so a failed download leaves nothing behind.
	 */
	public void cacheMedia(String url, String type) {
		File file = getFile(url, type);
		// Nothing is done for a null or empty URL, or when the file is already stored.
		if (file == null || file.exists())
			return;

		// The thread id in the name lets two threads caching the same URL write separate part
		// files.
		File part = new File(file.getPath() + "." + Thread.currentThread().getId() + ".part");
		boolean done = false;
		try {
			FileOutputStream out = new FileOutputStream(part);
			done = getDownloader().downloadUrlToStream(url, out);
			out.close();
		} catch (IOException e) {
			Log.e(TAG, "Error caching " + url + ": " + e.getMessage());
		}
		// Renamed only when the download reported success. Otherwise, or when the rename fails,
		// the part file is removed.
		if (!(done && part.renameTo(file)))
			part.delete();
	}

	public boolean cacheExists(String url, String type) {
		File file = getFile(url, type);
		// An empty file counts as not cached.
		return file != null && file.exists() && file.length() > 0;
	}

	/**
	 * The stored image for the URL, downloaded into the cache first when it is not stored yet
	 * (so off the UI thread only), or null when it can't be had.
	 */
	public File getBitmapFile(String url) {
		cacheMedia(url, TYPE_IMAGE);
		return getStoredBitmapFile(url);
	}

	private File getStoredBitmapFile(String url) {
		return cacheExists(url, TYPE_IMAGE) ? getFile(url, TYPE_IMAGE) : null;
	}

	/**
	 * Where the audio of the URL is stored; callers check that it exists.
	 */
	public File getAudioFileFromUrl(String url) {
		return getFile(url, TYPE_AUDIO);
	}

	/**
	 * The stored image, or the generic POI icon when nothing is stored, so never null. Nothing is
	 * downloaded: this runs on the UI thread.
	 */
	public Drawable fetchBitmap(Context ctx, String url) {
		File file = getStoredBitmapFile(url);
		if (file != null) {
			BitmapDrawable drawable = new BitmapDrawable(ctx.getResources(), file.getAbsolutePath());
			if (drawable.getBitmap() != null)
				return drawable;
		}
		return ctx.getResources().getDrawable(R.drawable.ico_poi);
	}

	public void fetchBitmapOnThread(Context ctx, String url, ImageView view) {
		fetchBitmapOnThread(ctx, url, view, null);
	}

	/**
	 * Loads the image off the UI thread, downloading it first if it is not stored yet, then sets
	 * it on the view, or hands it to the setter, on the UI thread. Nothing is set when the image
	 * can't be had.
	 */
	public void fetchBitmapOnThread(final Context ctx, final String url, final ImageView view, final ImageSetter setter) {
		if (url == null || view == null)
			return;

		loader.execute(new Runnable() {
			@Override
			public void run() {
				File file = getBitmapFile(url);
				// When the image can't be had, the view keeps what it shows.
				if (file == null)
					return;

				// Decoded here on the loader thread, so the UI thread only sets the result.
				final BitmapDrawable drawable = new BitmapDrawable(ctx.getResources(), file.getAbsolutePath());
				if (drawable.getBitmap() == null)
					return;

				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (setter != null)
							setter.setImage(view, drawable);
						else
							view.setImageDrawable(drawable);
					}
				});
			}
		});
	}

	/**
	 * Opens the KML of an itinerary from its URL, or returns null when it can't be reached.
	 */
	public static InputStream getItinerary(Context context, String url) {
		try {
			// The caller closes the stream.
			return new URL(url).openStream();
		} catch (IOException e) {
			Log.e(TAG, "Error getting itinerary " + url + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * Whether the URL's host takes an "=sNNN" size suffix (density_aware_image_servers).
	 */
	public boolean isUrlDensityAware(String url) {
		try {
			// A malformed URL (a MalformedURLException, which is an IOException) counts as not
			// density aware.
			return densityAwareServers.contains(new URL(url).getHost());
		} catch (IOException e) {
			return false;
		}
	}

	private synchronized ImageFetcher getDownloader() {
		// Created on first use. Synchronized, so the two loader threads share one.
		if (downloader == null)
			downloader = new ImageFetcher(context, 0);

		return downloader;
	}

	/**
	 * files/<type>/<md5 of the URL>, keeping the URL's extension so players can tell the format.
	 */
	private File getFile(String url, String type) {
		if (url == null || url.length() == 0)
			return null;

		String name;
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			// BigInteger(1, ...) reads the digest as positive, and %032x keeps its leading zeros,
			// so the name is always 32 hex digits.
			name = String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			// Falls back to the string's hash when MD5 or UTF-8 is not available.
			name = String.valueOf(url.hashCode());
		}
		String last = url.substring(url.lastIndexOf('/') + 1);
		int dot = last.lastIndexOf('.');
		// The extension is kept when it is at most 4 characters after the dot. "song.mp3" keeps
		// ".mp3", but "img.jpg?s=1" keeps nothing, since ".jpg?s=1" is 8 long.
		if (dot >= 0 && last.length() - dot <= 5)
			name += last.substring(dot);

		File dir = new File(context.getFilesDir(), type);
		// Called on every lookup; it does nothing when the folder already exists.
		dir.mkdirs();
		return new File(dir, name);
	}
}
