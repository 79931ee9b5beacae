/*
 * Non-interactive list row that inflates the category_picker_divider layout and shows a BaseItem's
 * title as a section heading.
 */
package com.fenlara.lib.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.data.BaseItem;

public class CategoryPickerDivider extends LinearLayout {

	public CategoryPickerDivider(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.category_picker_divider, this, true);
	}

	/**
	 * A null item leaves the previously shown title in place.
	 */
	public void setItem(BaseItem item) {
		if (item != null) {
			((TextView)findViewById(R.id.title)).setText(item.title);
		}
	}

}
