/*
 * Draws a five-star rating from an integer counted in half-star steps, setting each star from the
 * value minus two per earlier star.
 */
package com.fenlara.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;

public class StarRating extends LinearLayout {

	private static final int STAR_EMPTY = R.drawable.star_empty;
	private static final int STAR_FULL = R.drawable.star_full;
	private static final int STAR_HALF = R.drawable.star_half_full;
	
	public StarRating(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.rating, this);
	}
	
	/**
	 * Each star covers two units. For example, 7 gives per-star values 7, 5, 3, 1 and -1, shown as
	 * full, full, full, half and empty, i.e. three and a half stars. A value of 10 or more fills
	 * all five.
	 */
	public void setValue(int value) {
		setStar(R.id.star1, value);
		setStar(R.id.star2, value - 2);
		setStar(R.id.star3, value - 4);
		setStar(R.id.star4, value - 6);
		setStar(R.id.star5, value - 8);
	}
	
	/**
	 * A value above 1 means this star is fully covered, exactly 1 means half, and 0 or below means
	 * empty; the star shape is set as the background resource.
	 */
	private void setStar(int id, int value) {
		ImageView iv = (ImageView) findViewById(id);
		
		if (value > 1) {
			iv.setBackgroundResource(STAR_FULL);
		} else if (value == 1) {
			iv.setBackgroundResource(STAR_HALF);
		} else {
			iv.setBackgroundResource(STAR_EMPTY);
		}
	}
}
