/*
 * Checkable picker row that shows a BaseItem title next to a checkbox. Its checked state lives
 * only in the checkbox: setChecked, isChecked and toggle all delegate to it. The checkbox is made
 * non-clickable, so taps reach the row and the list instead, and the state changes only through
 * those Checkable calls, for example from a ListView in a choice mode.
 */
package com.fenlara.lib.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.data.BaseItem;
import com.fenlara.lib.util.AssetHelper;

public class CategoryPickerItem extends LinearLayout implements Checkable {
	private AssetHelper assetHelper;	
	
	public CategoryPickerItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.category_picker_item, this, true);
		((CheckBox)findViewById(R.id.checkbox)).setClickable(false);
		assetHelper = AssetHelper.getInstance(context);
	}
	
	/**
	 * A null item leaves the previous title unchanged.
	 */
	public void setItem(BaseItem item) {
		if (item != null) {
			((TextView)findViewById(R.id.title)).setText(item.title);						
		}
	}

	@Override
	public void setChecked(boolean value) {
		((CheckBox)findViewById(R.id.checkbox)).setChecked(value);		
	}

	@Override
	public boolean isChecked() {
		// There is no separate field; the checkbox is the single source of the checked state.
		return ((CheckBox)findViewById(R.id.checkbox)).isChecked();
	}

	@Override
	public void toggle() {			
		((CheckBox)findViewById(R.id.checkbox)).toggle();
	}

}
