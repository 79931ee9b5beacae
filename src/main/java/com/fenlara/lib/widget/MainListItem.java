/*
 * Shows one BaseItem as a list row. The constructors inflate the row layout. When the row is built
 * from XML, they also recolor the title, description and distance views from styled attributes.
 * setItem later fills those same child views from the item, looking each one up by id on every
 * call. It only changes text, images and visibility, so a row can be refilled with another item.
 * The optional parts are shown or hidden per item: rating, favourite mark, media label, distance
 * and event dates.
 */
package com.fenlara.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.data.BaseItem;
import com.fenlara.lib.util.StringHelper;

public class MainListItem extends RelativeLayout {

	/**
	 * Inflates without reading attributes, so the text colors stay as the layout defines them.
	 */
	public MainListItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.main_list_item, this);
	}

	public MainListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.list_item, this);
		TypedArray list_item_attr = context.obtainStyledAttributes(attrs, R.styleable.listitem, 0, 0);
		int color;
		// attribute indices: 0 = title color, 1 = description color, 2 = distance color
		color = list_item_attr.getColor(R.styleable.listitem_listitem_title_color, 0);
		if (color != 0) {
			TextView text;
			text = (TextView)findViewById(R.id.title);
			text.setTextColor(color);
		}

        color = list_item_attr.getColor(R.styleable.listitem_listitem_description_color, 0);
        if (color != 0) {
            TextView text;
            text = (TextView)findViewById(R.id.description);
            text.setTextColor(color);
        }
		
		color = list_item_attr.getColor(R.styleable.listitem_listitem_distance_color, 0);
		if (color != 0) {
			ItemDistance dist;
			dist = (ItemDistance) findViewById(R.id.distance);
			dist.setTextColor(color);
		}
		// Recycled only after all three colors are read; the TypedArray must not be used after
		// this.
		list_item_attr.recycle();
	}

	/**
	 * A null item leaves every child view as it was, so the row keeps showing whatever it held
	 * before.
	 */
	public void setItem(BaseItem data) {
		if (data != null) {
            TextView title;
            title = (TextView)findViewById(R.id.title);
            title.setText(data.title);

            TextView description;
            description = (TextView)findViewById(R.id.description);
            description.setText(data.summary);

            // The rating goes to StarRating in half-star units. A rating of 0 or less hides the
            // stars with INVISIBLE, which keeps their space so the text does not shift.
            if (data.rating > 0) {
                StarRating rating;
                rating = (StarRating) findViewById(R.id.rating);
                rating.setValue(data.rating);
                rating.setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.rating).setVisibility(View.INVISIBLE);
            }

            if (data.isfave) {
                findViewById(R.id.fave).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.fave).setVisibility(View.GONE);
            }

            ImageView audiovideo = (ImageView) findViewById(R.id.audiovideo);
            // Video wins over audio: an item with 2 videos and 3 audios shows only the video
            // label. With neither, the label is GONE and takes no space.
            if (data.nvideos > 0) {
                audiovideo.setImageResource(R.drawable.label_has_video);
                audiovideo.setVisibility(View.VISIBLE);
            } else if (data.naudios > 0) {
                audiovideo.setImageResource(R.drawable.label_has_audio);
                audiovideo.setVisibility(View.VISIBLE);
            } else {
                audiovideo.setVisibility(View.GONE);
            }

			// Whether the distance row shows depends only on the item having a location.
			// ItemDistance is given the whole item and reads what it needs from it.
			if (data.getLocation() != null) {
				findViewById(R.id.distance_container).setVisibility(View.VISIBLE);
				ItemDistance distance = (ItemDistance) findViewById(R.id.distance);
				distance.setItem(data);
			} else {
				findViewById(R.id.distance_container).setVisibility(View.GONE);
			}

			// Only startDate decides whether the event row shows; endDate is passed along
			// unchecked.
			if (data.startDate != null) {
				findViewById(R.id.event_container).setVisibility(View.VISIBLE);

				TextView eventtext = (TextView)findViewById(R.id.event);
				eventtext.setText(StringHelper.eventToString(data.startDate, data.endDate));
			} else {
				findViewById(R.id.event_container).setVisibility(View.GONE);
			}
		}
	}
}
