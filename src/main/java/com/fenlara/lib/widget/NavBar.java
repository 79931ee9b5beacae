/*
 * Top navigation bar built from XML. The constructor inflates the bar and applies the left icon,
 * right icon and title given as styled attributes. The public setters later change the title,
 * button handlers, selection, right icon, progress indicator and logo. Every setter finds its
 * child view by id on each call, so it relies on the layout inflated in the constructor. A button
 * left without an icon attribute is set GONE, and none of the setters makes it visible again.
 */
package com.fenlara.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;

public class NavBar extends RelativeLayout {

	public NavBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.navbar, this);
		// attribute indices: 0 = left image, 1 = right image, 2 = title
		TypedArray navbar_attr = context.obtainStyledAttributes(attrs, R.styleable.topbar, 0, 0);
		ImageButton btn;
		Drawable img;
		
		// A missing icon attribute removes the button with GONE, so it takes no space and cannot
		// be tapped.
		btn = (ImageButton) findViewById(R.id.button_left);
		img = navbar_attr.getDrawable(R.styleable.topbar_topbar_icon_left);
		if (img != null) {
			btn.setImageDrawable(img);
		} else {
			btn.setVisibility(View.GONE);
		}

		btn = (ImageButton) findViewById(R.id.button_right);
		img = navbar_attr.getDrawable(R.styleable.topbar_topbar_icon_right);
		if (img != null) {
			btn.setImageDrawable(img);
		} else {
			btn.setVisibility(View.GONE);
		}

		// Without a title attribute, the title view keeps the text from the layout.
		String title = navbar_attr.getString(R.styleable.topbar_topbar_title);
		if (title != null) {
			TextView tv = (TextView) findViewById(R.id.title);
			tv.setText(title);
		}
		navbar_attr.recycle();
	}
	
	/**
	 * Null is ignored rather than clearing the title; pass an empty string to blank it.
	 */
	public void setTitle(String title) {
		if (title != null) {
			TextView tv = (TextView) findViewById(R.id.title);
			tv.setText(title);
		}
	}

	public void showProgress(boolean show) {
		if (show) {
			findViewById(R.id.progress).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.progress).setVisibility(View.GONE);
		}
	}
	
	public void setLeftBtnAction(View.OnClickListener listener) {
		ImageButton btn = (ImageButton) findViewById(R.id.button_left);
		btn.setOnClickListener(listener);
	}
	
	/**
	 * The Boolean argument is unboxed by setSelected, so passing null throws NullPointerException;
	 * the same holds for the other Boolean setters.
	 */
	public void setLeftBtnSelected(Boolean selected) {
		ImageButton btn = (ImageButton) findViewById(R.id.button_left);
		btn.setSelected(selected);
	}

	public void setRightBtnAction(View.OnClickListener listener) {
		ImageButton btn = (ImageButton) findViewById(R.id.button_right);
		btn.setOnClickListener(listener);
	}
	
	public void setRightBtnSelected(Boolean selected) {
		ImageButton btn = (ImageButton) findViewById(R.id.button_right);
		btn.setSelected(selected);
	}
	
	/**
	 * Replaces only the image; a right button hidden in the constructor stays GONE.
	 */
	public void setRightDrawableResource(int resid) {
		ImageButton btn = (ImageButton) findViewById(R.id.button_right);
		btn.setImageResource(resid);
	}

	public void setLogoVisibility(Boolean visible) {
		View iv = findViewById(R.id.bgimage);
		if (visible) {
			iv.setVisibility(View.VISIBLE);
		} else {
			iv.setVisibility(View.GONE);
		}
	}
}
