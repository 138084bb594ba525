/*
 * Shows a bundled HTML page for one plan, chosen by the integer "plan" extra, in a full-screen
 * WebView with a transparent background.
 */
package com.selnonor.pt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

public class PlanDetails extends Activity {
	private static final String TAG = "Main";
	String Url;
	int plan=0;
	WebView webview;
	private ProgressDialog progressBar;
	private AlertDialog.Builder builder;
	private boolean isBackPressed;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		plan = getIntent().getIntExtra("plan", 0);
		this.getWindow()
		.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must precede setContentView, because window features cannot be requested after content
		// is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.webview);

	WebView wView = (WebView) findViewById(R.id.webView1);
	// Transparent, so the layout's background shows behind the page.
	wView.setBackgroundColor(Color.TRANSPARENT);
	wView.getSettings().setDefaultFontSize(15);
	// each plan has its own bundled page, named by its number
	wView.loadUrl("file:///android_asset/"+plan+".html");

	}
}
