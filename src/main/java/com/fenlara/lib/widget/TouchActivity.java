package com.fenlara.lib.widget;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Activity that pans and pinch-zooms an ImageView through its image matrix. Subclasses hand their
 * touch events to onTouchEvented together with the view to move.
 */
public class TouchActivity extends Activity {
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	// Fingers closer than this (in pixels) give no usable pinch distance.
	private static final float MIN_PINCH_DISTANCE = 10f;

	protected Matrix matrix = new Matrix();

	private int mode = NONE;
	private float lastX, lastY;
	private float lastDistance;

	/**
	 * One finger moves the image by the distance moved since the last event; two fingers scale it
	 * around their midpoint by the change in their distance, never below getMinZoomScale().
	 */
	public void onTouchEvented(ImageView view, MotionEvent event) {
		// The image matrix only takes effect under the MATRIX scale type, so it is set on every
		// event.
		view.setScaleType(ImageView.ScaleType.MATRIX);

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// The distance is measured when the second finger lands. Under the minimum the mode
			// stays DRAG and the second finger is ignored.
			lastDistance = distance(event);
			if (lastDistance > MIN_PINCH_DISTANCE) {
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture; the next touch starts a new one.
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
			} else if (mode == ZOOM && event.getPointerCount() >= 2) {
				float newDistance = distance(event);
				if (newDistance > MIN_PINCH_DISTANCE) {
					// The ratio of the new to the last distance, e.g. 100 px to 150 px gives 1.5.
					float scale = newDistance / lastDistance;
					float[] values = new float[9];
					matrix.getValues(values);
					// Only uniform scales are ever applied, so the x scale stands for the whole
					// zoom.
					float current = values[Matrix.MSCALE_X];
					// Shrinking stops at the minimum scale, e.g. current 1.2 and minimum 1.0
					// allow at most a factor of 1/1.2.
					if (current * scale < getMinZoomScale()) {
						scale = getMinZoomScale() / current;
					}
					// Scaling around the midpoint keeps the point between the fingers in place.
					float midX = (event.getX(0) + event.getX(1)) / 2f;
					float midY = (event.getY(0) + event.getY(1)) / 2f;
					matrix.postScale(scale, scale, midX, midY);
					lastDistance = newDistance;
				}
			}
			break;
		default:
			break;
		}

		// Applied after every event, including those that changed nothing.
		view.setImageMatrix(matrix);
	}

	/**
	 * Starts over with a fresh matrix that fits the drawable into the view, centred.
	 */
	public void resetImage(ImageView view, Drawable drawable) {
		// A new matrix rather than a reset, so no pan or zoom survives.
		matrix = new Matrix();
		if (drawable != null) {
			RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, view.getWidth(), view.getHeight());
			// E.g. a 640 px wide image in a 320 px wide view gets scale 0.5, centred.
			matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		view.setScaleType(ImageView.ScaleType.MATRIX);
		view.setImageMatrix(matrix);
	}

	/**
	 * The smallest scale that pinch-zoom may reach.
	 */
	public float getMinZoomScale() {
		return 1f;
	}

	private float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
