/*
 * Shows the order page named by the wapUrl extra in a full-screen WebView with JavaScript on; the
 * plain WebViewClient keeps followed links inside this view.
 */
package com.velvovio.linkwoflowsdk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**wap订购页**/
public class GameFlowOrderActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("wapUrl"));
	}
}
