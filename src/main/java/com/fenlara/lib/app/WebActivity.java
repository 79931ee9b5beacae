package com.fenlara.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.widget.NavBar;

/**
 * Shows a web page (an RSS entry) under the NavBar with its title.
 */
public class WebActivity extends Activity {
	/**
	 * Both extras are filled by MainActivity.showWebView.
	 */
	public static final String EXTRA_TITLE = "com.fenlara.extra.title";
	public static final String EXTRA_URL = "com.fenlara.extra.url";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);

		((NavBar) findViewById(R.id.topbar)).setTitle(getIntent().getStringExtra(EXTRA_TITLE));

		WebView webView = (WebView) findViewById(R.id.webview);
		// Links open in this view, not in a browser
		webView.setWebViewClient(new WebViewClient());
		// The URL comes straight from the extra; nothing here checks it.
		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}
}
