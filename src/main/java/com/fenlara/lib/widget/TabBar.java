/*
 * Tab bar whose buttons are added at run time from JSON descriptions. addButton inflates a
 * container holding a TabButton, gives it a sequential view id, lets the button read its JSON and
 * appends it to the radio group. Checking a button calls the single listener set through
 * setOnButtonClickListener. setSelected checks buttons by their generated id while that listener
 * is switched off. Buttons and badges are reached by their position in the radio group.
 */
package com.fenlara.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.util.Log;

import org.json.JSONObject;

public class TabBar extends RelativeLayout
{
	private static final String TAG = "TabBar";
	
	/**
	 * Next view id for a button container. It starts at 0 and rises by one per addButton call, so
	 * ids follow insertion order.
	 */
	private int childId = 0;
	private View.OnClickListener clickListener;

	public TabBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.tabbar, this);
	}

	public void addButton(JSONObject json, boolean clearStack) {
		// Inflated with attachToRoot false so the container can go into the radio group instead of
		// into this layout.
		RelativeLayout btnContainer = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.tabbar_btn, this, false);
		btnContainer.setId(childId++);
		TabButton btn = getTabButton(btnContainer);
		// setJson writes the button's generated id into json and keeps this same object. The
		// "view" entry added below therefore also appears in the options the button later puts
		// into its Intent.
		btn.setJson(json, clearStack);
		
		RadioGroup parent = (RadioGroup) findViewById(R.id.radio_group);
		
		// add this container to parent
		parent.addView(btnContainer);
		
		// remember the id:
		try {
			// Throws when json has no "options" object; the error is only logged and the button
			// stays added.
			json.getJSONObject("options").put("view", btnContainer.getId());
		} catch (Exception e) {
			Log.e(TAG, "Error parsing JSON: " + e.getMessage());
		}
		
		// update the container layout params.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getWidth() / getChildCount(), LayoutParams.WRAP_CONTENT, 1);
		btnContainer.setLayoutParams(params);
		
		// listen to click
		btn.setOnCheckedChangeListener(btnNavBarOnCheckedChangeListener);
	}
	
	public TabButton getButtonAt(int index) {
		RelativeLayout btnContainer = getButtonContainerAt(index);
		return getTabButton(btnContainer);
	}
	
	private TabButton getTabButton(RelativeLayout container) {
		return (TabButton) container.getChildAt(0);
	}

	public RelativeLayout getButtonContainerAt(int index) {
		RadioGroup parent = (RadioGroup) findViewById(R.id.radio_group);
		return (RelativeLayout) parent.getChildAt(index);
	}
	
	public void setSelected(String id)
	{
		Log.d(TAG, "setSelected " + id);
		RadioGroup parent = (RadioGroup) findViewById(R.id.radio_group);
		for (int i = 0; i < parent.getChildCount(); i++)
		{
			View container = parent.getChildAt(i);
			// The classes are compared exactly, so children that are subclasses of RelativeLayout
			// or TabButton are skipped.
			if (RelativeLayout.class.equals(container.getClass()))
			{
				TabButton btn = getTabButton((RelativeLayout) container);
				if (TabButton.class.equals(btn.getClass()))
				{
					// btn.id is the UUID each button got in setJson. A null id argument throws
					// NullPointerException here.
					Boolean selected = id.equals(btn.id);
					btn.setSelected(selected);

					// avoid triggering click
					OnClickListener listener = clickListener;
					clickListener = null;
					btn.setChecked(selected);
					clickListener = listener;
				}
			}
		}
	}
	
	public void setOnButtonClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	/**
	 * Runs on both check and uncheck, but only the newly checked button is reported, passing the
	 * TabButton itself as the clicked view.
	 */
	private CompoundButton.OnCheckedChangeListener btnNavBarOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
	{
		public void onCheckedChanged(CompoundButton buttonView, boolean changedToState)
		{
			if (changedToState)
			{
				if (clickListener != null) {
					// tell the app to go to this tab...
					clickListener.onClick(buttonView);
				}
			}
		}
	};

	/**
	 * index is the position in the radio group, which follows the order of addButton calls.
	 * hideBadge uses INVISIBLE, so the badge keeps its space.
	 */
	public void showBadge(int index) {
		RelativeLayout btnContainer = getButtonContainerAt(index);
		btnContainer.findViewById(R.id.badge).setVisibility(View.VISIBLE);
	}

	public void hideBadge(int index) {
		RelativeLayout btnContainer = getButtonContainerAt(index);
		btnContainer.findViewById(R.id.badge).setVisibility(View.INVISIBLE);
	}
}
