/*
 * Builds the balloon view for a map marker. The constructor inflates the map_overlay layout into
 * an inner linear layout and keeps its MainListItem; setData passes the marker's BaseItem to that
 * view and, when a MainMapActivity context supplied an ImageFetcher, has it load the square icon.
 */
package com.fenlara.lib.map;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.app.MainMapActivity;
import com.fenlara.lib.data.BaseItem;
import com.fenlara.lib.imageutil.ImageFetcher;
import com.fenlara.lib.widget.MainListItem;

public class GenericOverlayItem<Item extends MainOverlayItem> extends FrameLayout {
	private LinearLayout layout;
	private MainListItem baloon;
	ImageFetcher imageFetcher;

	public GenericOverlayItem(Context context, int offset) {
		super(context);
		// Any other context leaves imageFetcher null, so setData shows no icon.
		if (context instanceof MainMapActivity)
			imageFetcher = ((MainMapActivity) context).getImageFetcher();
		setPadding(10, 0, 10, offset);
		layout = new LinearLayout(context);
		layout.setVisibility(View.VISIBLE);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a root given, inflate attaches the layout and returns that root, so the lookup
		// searches inside layout.
		baloon = (MainListItem) inflater.inflate(R.layout.map_overlay, layout)
				.findViewById(R.id.balloon_inner_layout);

		FrameLayout.LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;
		addView(layout, params);
	}

	public void setData(MainOverlayItem item) {
		BaseItem body = item.getBaseItem();

		layout.setVisibility(View.VISIBLE);
		// A null BaseItem leaves the previous item's content in place.
		if (body != null) {
			baloon.setItem(body);
			if (imageFetcher != null)
				imageFetcher.loadImage(body.iconSquare, (ImageView)baloon.findViewById(R.id.icon));
		}
	}

}
