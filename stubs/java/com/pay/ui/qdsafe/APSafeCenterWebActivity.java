package com.pay.ui.qdsafe;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Stand-in for the billing SDK's safe-centre page: it shows the page of its "url" extra, takes the
 * WebViews that the page's new windows open in, and shows the page's title.
 */
public class APSafeCenterWebActivity extends Activity {

	private FrameLayout layout;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = new FrameLayout(this);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.setWebChromeClient(new SafeCenterChromeClient(this));
		layout.addView(webView);
		setContentView(layout);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	static void addWindow(APSafeCenterWebActivity activity, WebView newWebView) {
		activity.layout.addView(newWebView);
		activity.webView = newWebView;
	}

	public void SetTitle(String title) {
		setTitle(title);
	}
}
