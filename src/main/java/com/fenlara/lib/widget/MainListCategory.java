/*
 * Row view used for list-type items; it inflates the main_list_category layout and shows the
 * item's title.
 */
package com.fenlara.lib.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.data.BaseItem;

public class MainListCategory extends RelativeLayout {

	public MainListCategory(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.main_list_category, this, true);
	}

	/**
	 * A null item leaves the view unchanged, so a recycled row keeps its previous title.
	 */
	public void setItem(BaseItem item) {
		if (item != null) {
			((TextView)findViewById(R.id.title)).setText(item.title);
		}
	}
}
