package com.fenlara.lib.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import com.fenlara.lib.util.AssetHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Decodes bitmaps from files located through AssetHelper, sampled to the width and height handed
 * to ImageResizer.
 */
public class ImageFetcher extends ImageResizer {
    private static final String TAG = "ImageFetcher";
    private static final int IO_BUFFER_SIZE = 8192;

    private AssetHelper assetHelper;

    public ImageFetcher(Context context, int imageWidth, int imageHeight) {
        super(context, imageWidth, imageHeight);
        assetHelper = AssetHelper.getInstance(context);
    }

    public ImageFetcher(Context context, int imageSize) {
        super(context, imageSize);
        assetHelper = AssetHelper.getInstance(context);
    }
	
    @Override
    protected void clearCacheInternal() {
        super.clearCacheInternal();
    }

    /**
     * Decodes the locally stored bitmap for the given key, sampled down to the
     * requested size. Returns null if no file is available.
     */
    private Bitmap processBitmap(String data) {
        // A null file means nothing is stored for this key, so the method returns null without
        // decoding.
        File f = assetHelper.getBitmapFile(data);
        Bitmap bitmap = null;
        if (f != null) {
            bitmap = decodeSampledBitmapFromFile(f.getAbsolutePath(), mImageWidth,
                    mImageHeight, getImageCache());
        }
        return bitmap;
    }
    
    @Override
    protected Bitmap processBitmap(Object data){
    	// String.valueOf turns a null key into the text "null", so the lookup still runs instead
    	// of throwing.
    	return processBitmap(String.valueOf(data));
    }
    
    /**
     * Download the content of a URL and copy it to the given stream.
     *
     * @param urlString The URL to fetch
     * @param outputStream The stream to write the downloaded data to
     * @return true if the download succeeded, false on an I/O error
     */
    public boolean downloadUrlToStream(String urlString, OutputStream outputStream) {
        // Runs before the connection is opened so the keep-alive property is already set when it
        // is read.
        disableConnectionReuseIfNecessary();
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;

        try {
            final URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE);
            out = new BufferedOutputStream(outputStream, IO_BUFFER_SIZE);

            int c;
            // Reads one byte at a time, but both streams are buffered at IO_BUFFER_SIZE, so the
            // network and the target are touched in 8192-byte chunks.
            while ((c = in.read()) != -1) {
                out.write(c);
            }
            // A write that fails here, e.g. on a full disk, makes the download fail
            out.flush();
            return true;
        } catch (final IOException e) {
            Log.e(TAG, "Error in downloadBitmap - " + e);
        } finally {
            // Runs on success and failure alike. Closing out also closes the caller's
            // outputStream, which BufferedOutputStream wraps. Close errors are swallowed; the
            // flush above has already written the data.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (final IOException e) {}
        }
        return false;
    }
    
    /**
     * Disables HTTP keep-alive on platforms older than Froyo.
     */
    public static void disableConnectionReuseIfNecessary() {
        // Only builds before FROYO turn keep-alive off. Newer platforms keep connection reuse.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }
}
