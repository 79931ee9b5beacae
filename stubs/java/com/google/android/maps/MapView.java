/*
 * Plain stand-in for the Google Maps v1 add-on library (com.google.android.maps), which no
 * package registry serves. It lets the project's code run: no tiles, no network, it sends nothing.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The map view. It shows no tiles: a plain background (one colour for the map, another for
 * satellite) with its overlays drawn on top in list order. A tap goes to the overlays from the
 * top (last) one down until one handles it. Children with MapView.LayoutParams sit at their
 * point.
 */
public class MapView extends ViewGroup {

	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;

	private static final int COLOR_MAP = 0xFFEDE9E1;
	private static final int COLOR_SATELLITE = 0xFF33442F;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller;
	private final Projection projection;
	private final int touchSlop;
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = MIN_ZOOM;
	private boolean satellite = false;
	// Where the current touch went down, and whether it is still a tap.
	private float downX, downY;
	private boolean tapping = false;

	/**
	 * The attrs give no API key here, while the library's MapView requires one.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		controller = new MapController(this);
		projection = new Projection(this);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	/**
	 * Accepted and ignored: the stand-in shows no zoom buttons.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public boolean isSatellite() {
		return satellite;
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	void setCenter(GeoPoint point) {
		center = point;
		moved();
	}

	// Clamps the level to MIN_ZOOM..MAX_ZOOM and returns the level set.
	int setZoomLevel(int zoomLevel) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		moved();
		return zoom;
	}

	// The children follow their points and the overlays are drawn again.
	private void moved() {
		if (!isInLayout()) {
			requestLayout();
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		controller.onSizeChanged();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point p = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = 0, y = 0;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				projection.toPixels(params.point, p);
				x = p.x;
				y = p.y;
				// The alignment says which part of the child sits on the point.
				switch (params.alignment & Gravity.HORIZONTAL_GRAVITY_MASK) {
				case Gravity.CENTER_HORIZONTAL:
					x -= w / 2;
					break;
				case Gravity.RIGHT:
					x -= w;
					break;
				}
				switch (params.alignment & Gravity.VERTICAL_GRAVITY_MASK) {
				case Gravity.CENTER_VERTICAL:
					y -= h / 2;
					break;
				case Gravity.BOTTOM:
					y -= h;
					break;
				}
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawColor(satellite ? COLOR_SATELLITE : COLOR_MAP);
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
		// The children (balloons) go over the overlays.
		super.dispatchDraw(canvas);
	}

	/**
	 * Drags never pan the map in this stub, unlike the library. Moving past the touch slop only
	 * cancels the tap.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			tapping = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (movedTooFar(event)) {
				tapping = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (tapping && !movedTooFar(event)) {
				GeoPoint p = projection.fromPixels((int) event.getX(), (int) event.getY());
				// A copy, as a tap may change the overlays.
				List<Overlay> list = new ArrayList<Overlay>(overlays);
				for (int i = list.size() - 1; i >= 0; i--) {
					if (list.get(i).onTap(p, this)) {
						break;
					}
				}
			}
			tapping = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			tapping = false;
			break;
		}
		return true;
	}

	private boolean movedTooFar(MotionEvent event) {
		return Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop;
	}

	/**
	 * Places a child view at a map point. The alignment (Gravity bits) says which part of the
	 * child sits on the point.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
