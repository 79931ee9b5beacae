/*
 * Shows whether an update is known and offers either a background update check or a jump to the
 * app's store listing. The initial text and button action follow ConfigManager's updatesAvailable
 * flag. Checks run in CheckUpdate, whose onUpdate and onNoUpdate callbacks rewrite this screen and
 * show or hide a badge on the parent's tab bar. A running check is handed to the next instance
 * through onRetainNonConfigurationInstance and rebound with setContext in onCreate, so callbacks
 * reach the live activity.
 */
package com.fenlara.lib.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.data.ConfigManager;
import com.fenlara.lib.util.UpdateCheckTask;
import com.fenlara.lib.widget.TabBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks for remote updates and notifies the user.
 */
public class UpdateActivity extends Activity {

	private final String TAG="Updates";
	/**
	 * Stays null when the extras have no options or they fail to parse, and is passed unchanged to
	 * every CheckUpdate.
	 */
	private JSONObject json;

	/**
	 * Null until the first check, or the retained task after a configuration change.
	 */
	protected CheckUpdate checkUpdateTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.update);

		// A task kept by onRetainNonConfigurationInstance is rebound to this new instance after a
		// configuration change, so no other check starts while it runs.
		Object old = getLastNonConfigurationInstance();
		// Reconnect to running task
		if (old != null && old instanceof CheckUpdate) {
			((CheckUpdate)old).setContext(this);
			checkUpdateTask = (CheckUpdate) old;
		}
		
		// Get json options
		Bundle extras = getIntent().getExtras();
		if ((extras!=null) && (extras.containsKey("com.fenlara.extra.options"))) {
			try {
				json = new JSONObject(extras.getString("com.fenlara.extra.options"));
				Log.d(TAG, "Got options: "+json);
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}
		}

		final TextView updateMessage = (TextView) findViewById(R.id.update_text);
		final Button actionButton = (Button) findViewById(R.id.checknow);
		
		final ConfigManager configManager = ConfigManager.getInstance();
	
		// The flag is read once here. Later results change the screen only through the CheckUpdate
		// callbacks.
		if (configManager.updatesAvailable)
		{
			updateMessage.setText(R.string.update_available);
			actionButton.setText(R.string.update_update_now);
			actionButton.setOnClickListener(onClickGotoStoreListener);
		}
		else
		{
			updateMessage.setText(R.string.update_message);
			actionButton.setText(R.string.update_check_now);
			actionButton.setOnClickListener(onClickCheckForUpdateListener);	
		}
	}

	// Retain the running update check across configuration changes.
	public Object onRetainNonConfigurationInstance() {
		// A finished task is not retained, so the next instance starts with checkUpdateTask null
		// and can run a new check.
		if ((checkUpdateTask != null) 
				&& (checkUpdateTask.getStatus() != AsyncTask.Status.FINISHED)) {
			return (checkUpdateTask);
		}
		return (null);
	}
	
	// Checks for updates in the background
	private static class CheckUpdate extends UpdateCheckTask<UpdateActivity> {
	    
		/**
		 * Constructor.
		 * 
		 * @param config JSON object with settings for this activity tab.
		 * @param context Initial Activity.
		 */	
		public CheckUpdate(JSONObject config, UpdateActivity context) {
			super(config, context);
		}
		
		/**
		 * Called when an update is available.
		 */
		protected void onUpdate()
		{
			// getContext() is the activity currently bound, so after a rotation the new instance's
			// views are updated. The tab bar lives in the parent's layout. The badge uses the
			// options' "view" id, or -1 when absent.
			TabBar tabbar = (TabBar) getContext().getParent().findViewById(R.id.tabbar);
			// Badge the update tab, if View ID is given
			tabbar.showBadge(getJson().optInt("view", -1));
			TextView updateMessage = (TextView) getContext().findViewById(R.id.update_text);
			Button actionButton = (Button) getContext().findViewById(R.id.checknow);
			updateMessage.setText(R.string.update_available);
			actionButton.setText(R.string.update_update_now);
			// Leaves the screen in the same state onCreate sets up when updatesAvailable is true.
			actionButton.setOnClickListener(getContext().onClickGotoStoreListener);
		}

		/**
		 * Called when no updates are available.
		 */
		protected void onNoUpdate()
		{
			TabBar tabbar = (TabBar) getContext().getParent().findViewById(R.id.tabbar);
			// Clears the badge on the same view id used by onUpdate.
			tabbar.hideBadge(getJson().optInt("view", -1));
			
			AlertDialog noUpdatesAlert = new AlertDialog.Builder(getContext())
			.setTitle(R.string.update_title)
			.setMessage(R.string.update_nodownload)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.create();
			noUpdatesAlert.show();
		}
	}
	
	private final View.OnClickListener onClickCheckForUpdateListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Starts a check only when none is running, so repeated taps while a check runs do
			// nothing.
			if (checkUpdateTask == null || checkUpdateTask.getStatus() == AsyncTask.Status.FINISHED) {
				CheckUpdate task = new CheckUpdate(json, UpdateActivity.this);
				// Fire the update check task
				task.execute();
				checkUpdateTask = task;
			}
		}
	};

	private final View.OnClickListener onClickGotoStoreListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The market scheme with this app's package name opens its listing in the store app.
			Uri marketUri = Uri.parse("market://details?id=" + getPackageName());

			try {
				startActivity(new Intent( Intent.ACTION_VIEW , marketUri));
			} catch (ActivityNotFoundException e) {
				AlertDialog error = new AlertDialog.Builder(UpdateActivity.this)
				.setTitle(R.string.update_title)
				.setMessage(R.string.update_error)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
				error.show();	        
			}

		}
	};
}
