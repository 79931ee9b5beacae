/*
 * Shows the "image" media of one item full screen, cycling through three children of a ViewFlipper
 * with wrap-around left and right swipes. onCreate reads the item and starting position from the
 * intent extras, loads the media list from DataAdapter and fills child zero. Flings go through
 * MyGestureDetector, which moves currentIndex, fills the next child in rotation via loadImage, and
 * then flips. currentView records which child (zero, one, two) is showing, and the fling,
 * double-tap and touch paths all use it to pick the ImageView to act on. resetImage fits and
 * centers the image and stores the fit scale that getMinZoomScale reports.
 */
package com.fenlara.lib.app;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.analytics.tracking.android.EasyTracker;
import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.data.DataAdapter;
import com.fenlara.lib.data.Item;
import com.fenlara.lib.data.Media;
import com.fenlara.lib.util.AssetHelper;
import com.fenlara.lib.util.Log;
import com.fenlara.lib.widget.TouchActivity;

import java.util.List;

@Deprecated
public class ImageGallery extends TouchActivity {
	/**
	 * Intent extra keys: the serializable Item to show and the starting index into its image list;
	 * a missing position reads as 0, the getInt default.
	 */
	public static final String EXTRA_ITEM = "com.fenlara.extra.galleryitem";
	public static final String EXTRA_POSITION = "com.fenlara.extra.galleryposition";
	private static final String TAG = "ImageGallery";

	private ViewFlipper viewFlipper;

	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	/**
	 * Index 0 to 2 of the flipper child now showing, matching ids zero, one and two; every handler
	 * maps it to a view by id, so it must stay in step with the flipper.
	 */
	private int currentView = 0;
	/**
	 * currentIndex stays within 0..maxIndex; maxIndex is the list size minus one, so an empty list
	 * gives -1.
	 */
	private int currentIndex = 0, maxIndex = 0;
	private List<Media> list;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;

	/**
	 * Fling thresholds in pixels and pixels per second: a swipe counts only if horizontal travel
	 * exceeds 120, vertical drift is no more than 250 and horizontal speed exceeds 200.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	private AssetHelper assetHelper;
	
	/**
	 * The fit scale last computed by resetImage and reported by getMinZoomScale; it is 1 until the
	 * first reset.
	 */
	private float mMinZoomScale = 1f;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.image_gallery);
		assetHelper = AssetHelper.getInstance(this);
		
		Item item = null;
		if (getIntent() != null && getIntent().getExtras() != null) {
			item = (Item) getIntent().getExtras().getSerializable(EXTRA_ITEM);
			currentIndex = getIntent().getExtras().getInt(EXTRA_POSITION);
		}

		DataAdapter db = DataAdapter.getInstance(this);
		// Only media of type "image" for this item are shown, in the order DataAdapter returns
		// them.
		list = db.getMedia(item.key, "image");

		Log.d(TAG, "Media: " + list.size());
		maxIndex = list.size() - 1;
		Log.d(TAG, "Index: " + currentIndex);

		viewFlipper = (ViewFlipper) this.findViewById(R.id.flipper);

		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
		// These fades apply until the first fling, since each fling sets slide animations before
		// flipping.
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));

		
		// Fills child zero for the starting index and leaves currentView at 0.
		loadImage(currentIndex, R.id.zero, currentView);

		// Gesture detection
		gestureDetector = new GestureDetector(new MyGestureDetector());

		gestureListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "Gallery onPause");
	}

	/**
	 * Fills the flipper child with the given id for list[index] and sets currentView. A drawable
	 * from fetchBitmap is set first so resetImage has intrinsic sizes to work with, then
	 * fetchBitmapOnThread is also started for the same url into the same ImageView.
	 */
	private void loadImage(int index, int id, int newCurrentView) {
		Drawable d = assetHelper.fetchBitmap(this, list.get(index).url);
		ImageView iv = ((ImageView) findViewById(id).findViewById(R.id.image));
		iv.setImageDrawable(d);
		assetHelper.fetchBitmapOnThread(this, list.get(index).url, ((ImageView) findViewById(id).findViewById(R.id.image)));
		String caption = list.get(index).caption.trim();
		if (caption.length() > 0) {
			((TextView) findViewById(id).findViewById(R.id.text)).setText(caption);
			findViewById(id).findViewById(R.id.text).setVisibility(View.VISIBLE);
		}
		else {
			// Hidden when the trimmed caption is empty.
			findViewById(id).findViewById(R.id.text).setVisibility(View.GONE);
		}
		// Set before onFling calls showNext or showPrevious, so it already names the child about
		// to be shown.
		currentView = newCurrentView;
		
		// Zoom is reset using d, the drawable fetched here, not whatever the background fetch may
		// set later.
		resetImage(iv, d);
		
		System.gc();
	}

	/**
	 * Turns a double tap into a zoom reset and a horizontal fling into a move through the list.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Maps currentView to the showing child's ImageView, with child zero as the fallback
			// for any other value.
			ImageView view = ((ImageView) findViewById(R.id.zero).findViewById(R.id.image));
			switch (currentView) {
			case 0:
				view = ((ImageView) findViewById(R.id.zero).findViewById(R.id.image));
				break;
			case 1:
				view = ((ImageView) findViewById(R.id.one).findViewById(R.id.image));
				break;
			case 2:
				view = ((ImageView) findViewById(R.id.two).findViewById(R.id.image));
				break;
			default:
				break;
			}
			resetImage(view, view.getDrawable());
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// A fling that drifts more than 250 px vertically is not handled here and goes on
				// to the touch path.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					viewFlipper.setInAnimation(slideLeftIn);
					viewFlipper.setOutAnimation(slideLeftOut);
					// Wraps past the last image to the first: with 5 images, index 4 becomes 0.
					if (currentIndex == maxIndex) {
						currentIndex = 0;
					}
					else {
						currentIndex++;
					}
					// Fills the next child in the rotation 0→1→2→0, so the outgoing child keeps
					// its image while showNext animates it away.
					if (currentView == 0) {
						loadImage(currentIndex, R.id.one, 1);
					}
					else if (currentView == 1) {
						loadImage(currentIndex, R.id.two, 2);
					}
					else {
						loadImage(currentIndex, R.id.zero, 0);
					}
					Log.d(TAG, "ImageViewFlipper current View: " + currentView);
					viewFlipper.showNext();

					return true;
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					viewFlipper.setInAnimation(slideRightIn);
					viewFlipper.setOutAnimation(slideRightOut);
					// Wraps before the first image to the last: with 5 images, index 0 becomes 4.
					if (currentIndex == 0) {
						currentIndex = maxIndex;
					}
					else {
						currentIndex--;
					}
					// Fills the previous child in the rotation 0→2→1→0, matching showPrevious.
					if (currentView == 0) {
						loadImage(currentIndex, R.id.two, 2);
					}
					else if (currentView == 2) {
						loadImage(currentIndex, R.id.one, 1);
					}
					else {
						loadImage(currentIndex, R.id.zero, 0);
					}
					Log.d(TAG, "ImageViewFlipper current View: " + currentView);
					viewFlipper.showPrevious();

					return true;

				}

			} catch (Exception e) {
				// The exception is logged and the fling is reported as not handled.
				Log.e(TAG, "Error showing the next image: " + e.getMessage());
			}
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent rawEvent) {
		if (gestureDetector.onTouchEvent(rawEvent))
			return true;
		else {
			ImageView view = ((ImageView) findViewById(R.id.zero).findViewById(R.id.image));
			switch (currentView) {
			case 0:
				view = ((ImageView) findViewById(R.id.zero).findViewById(R.id.image));
				break;
			case 1:
				view = ((ImageView) findViewById(R.id.one).findViewById(R.id.image));
				break;
			case 2:
				view = ((ImageView) findViewById(R.id.two).findViewById(R.id.image));
				break;
			default:
				break;
			}
			onTouchEvented(view, rawEvent);
			return true;
		}
	}
	
	@Override
	public void resetImage(ImageView iv, Drawable draw) {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int orientation = 0;
		int rotation = display.getRotation();
		if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
			orientation = 0;
		else
			orientation = 1;

		// A fresh matrix discards any pan or zoom left over from earlier touches.
		matrix = new Matrix();
		matrix.setTranslate(1f, 1f);
		float scale = 1;
		mMinZoomScale = 1;
		
		// Fit to the display width in natural rotation, to the display height otherwise
		if (orientation == 0) {
			scale = (float) (getWindowManager().getDefaultDisplay().getWidth()) / (float) draw.getIntrinsicWidth();
			mMinZoomScale = scale;
			matrix.postScale(scale, scale);
			iv.setImageMatrix(matrix);
		} else if (orientation == 1) {
			scale = (float) (getWindowManager().getDefaultDisplay().getHeight()) / (float) draw.getIntrinsicHeight();
			mMinZoomScale = scale;
			matrix.postScale(scale, scale);
			iv.setImageMatrix(matrix);
		}

		// Center the scaled image on the display
		float t1 = getWindowManager().getDefaultDisplay().getWidth() / 2.0f - (draw.getIntrinsicWidth() * scale) / 2.0f;
		float t2 = getWindowManager().getDefaultDisplay().getHeight() / 2.0f - (draw.getIntrinsicHeight() * scale) / 2.0f;
		
		matrix.postTranslate(t1, t2);
		iv.setImageMatrix(matrix);
	}
	
	@Override
	public float getMinZoomScale() {
		return mMinZoomScale;
	}
}
