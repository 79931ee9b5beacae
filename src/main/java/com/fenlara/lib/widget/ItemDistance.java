package com.fenlara.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.location.Location;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.data.BaseItem;
import com.fenlara.lib.util.LocationHelper;
import com.fenlara.lib.util.UnitLocale;

public class ItemDistance extends LinearLayout {

	private String defaultText = null;
	
	public ItemDistance(Context context, AttributeSet attrs)  {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.distance, this, true);
		
		// Index 0 is the text colour and index 1 the default text.
		TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.distance, 0, 0);
		
		// get colour from xml attribute and optionally set the text colour
		int colour = array.getColor(R.styleable.distance_distance_text_color, 0);
		// A colour of 0 counts as unset, so fully transparent cannot be chosen this way.
		if (colour != 0) setTextColor(colour);

		// get the default text (shown when current position is not available) and save it
		defaultText = array.getString(R.styleable.distance_distance_default_text);				
		array.recycle();

	}

	public void setTextColor(int colour) {
		((TextView)findViewById(R.id.text)).setTextColor(colour);
	}

	public void setItem(BaseItem item) {
 		Location itemLoc = item.getLocation();
 		TextView t = ((TextView)findViewById(R.id.text));
 		
		// set the default text (none if there is none) for when we have no current location
		t.setText(defaultText);
		
		if (itemLoc != null) {
			// get distance from current location and write it in this textview
			Float distance = LocationHelper.getDistance(getContext(), itemLoc);			
			if (distance != null) {
				t.setText(UnitLocale.getLocalizedDistance(distance));
			}
		}
	}

}
