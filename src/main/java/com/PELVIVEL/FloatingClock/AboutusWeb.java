/*
 * Shows the bundled about page in a full-screen WebView with JavaScript turned on. On Android 5.0
 * and newer it also colours the status bar with the app's primary colour. It always gives the
 * action bar a fixed green background.
 */
package com.PELVIVEL.FloatingClock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AboutusWeb extends Activity {
	private WebView webView;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		// setStatusBarColor exists only from API 21, and the translucent-status flag must be
		// cleared for the colour to show.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			Window w = getWindow();
			w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			w.setStatusBarColor(getResources ().getColor(R.color.colorPrimary));
		}
		// Color.rgb(91, 189, 124) is an opaque green set in code, so it does not follow the
		// theme's colour resources.
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.rgb(91, 189, 124)));
		webView = findViewById(R.id.webaboutus);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		String strURL = "file:///android_asset/about.html";
		// The literal has no percent escapes, so Uri.decode returns it unchanged.
		String URL = Uri.decode(strURL);
		webView.loadUrl(URL);
	}
}
