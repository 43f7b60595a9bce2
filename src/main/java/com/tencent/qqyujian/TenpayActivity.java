/*
 * Shows one web page in an embedded WebView with JavaScript on, taking the address from the
 * launching intent's KEY_TENPAY_URL extra. A nested WebViewClient keeps every link inside that
 * WebView, shows the progress bar while a page loads and hides it when loading ends.
 */
package com.tencent.qqyujian;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class TenpayActivity extends Activity {

	/**
	 * Extra key under which callers pass the page address when starting this activity.
	 */
	static public final String KEY_TENPAY_URL = "KEY_TENPAY_URL";
	public WebView _webView = null;
	public ProgressBar _progress = null;
	public TenpayActivity _instance = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_instance = this;
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.tenpay_view);

		_progress = (ProgressBar) findViewById(R.id.progressBar);
		_webView = (WebView) findViewById(R.id.webview);
		_webView.getSettings().setJavaScriptEnabled(true);
		_webView.requestFocus();
		
		Intent intent = getIntent();
		String url;
		// The fallback address is used only when getIntent returns null.
		if (intent != null) {
			url = intent.getStringExtra(KEY_TENPAY_URL);
		}
		else {
			url = "http://home.example";
		}

		_webView.loadUrl(url);
		_webView.setWebViewClient(new TenpayWebViewClient());
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private class TenpayWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the url here and returning true keeps navigation inside this WebView instead
			// of handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			_progress.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			_progress.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			// 证书有误时取消加载
			handler.cancel();
		}
	}
}
