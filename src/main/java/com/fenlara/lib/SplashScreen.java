package com.fenlara.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.data.DataAdapter;

/**
 * The launcher: shows the splash picture and the progress of the database set-up (the catalogue's
 * parsing, then the caching of its media), then opens the main screen.
 */
public class SplashScreen extends Activity {
	/** Parsing moves the bar up to here; the downloads then take it from 60 to 90. */
	private static final int PARSING_MAX = 60;

	private ProgressBar progressBar;
	private TextView progressText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		progressBar = (ProgressBar) findViewById(R.id.progress);
		progressText = (TextView) findViewById(R.id.progress_text);

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// The splash is the context, so DbGenerator reports its progress here
				DataAdapter.getInstance(SplashScreen.this, true);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				startActivity(new Intent(SplashScreen.this, MainActivity.class));
				// Finished, so Back from the main screen leaves the app instead of returning here.
				finish();
			}
		}.execute();
	}

	/**
	 * One more step of parsing; called off the UI thread.
	 */
	public void update() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Each step adds 1 of max, and steps stop at PARSING_MAX. However many steps
				// parsing reports, it never fills the bar past 60.
				if (progressBar.getProgress() < PARSING_MAX)
					show(progressBar.getMax(), progressBar.getProgress() + 1);
			}
		});
	}

	/**
	 * Sets the progress to the given value of max; called off the UI thread.
	 */
	public void update(final int max, final int progress) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				show(max, progress);
			}
		});
	}

	private void show(int max, int progress) {
		progressBar.setMax(max);
		progressBar.setProgress(progress);
		// Integer percentage; max must be above zero. For example, 45 of 60 shows "75%".
		progressText.setText(100 * progress / max + "%");
	}
}
