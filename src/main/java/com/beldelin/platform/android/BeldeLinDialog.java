/*
 * Shows a full-screen translucent dialog that hosts a WebView loading the given URL, keeping the
 * page hidden behind a progress spinner until loading finishes. JavaScript in the page calls back
 * through a bridge object named "js2java", either to close the dialog or to pass goods IDs to one
 * of the store purchase methods on Beldelin, after which the dialog dismisses itself. A load
 * error, the bridge close call and a confirmed back press each dismiss the dialog and call
 * Beldelin.purchaseClose with a reason string.
 */
package com.beldelin.platform.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class BeldeLinDialog extends Dialog {

	private static final String TAG = BeldeLinDialog.class.getName();

	private ProgressDialog mSpinner;
	private WebView mWebView;
	private FrameLayout mContent;
	/**
	 * Context given to the constructor, passed on to the store purchase calls made from the
	 * JavaScript bridge.
	 */
	private Context payContext;

	private String mUrl;

	/**
	 * Shared parameters that make the WebView fill its container in both directions.
	 */
	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);

	public BeldeLinDialog(Context context, String url) {
		// The translucent, title-less theme keeps the dialog from drawing its own frame around the
		// page.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mUrl = url;
		payContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The spinner must exist before setUpWebView starts loading, because KlWebViewClient shows
		// and dismisses it from the page callbacks.
		mSpinner = new ProgressDialog(getContext());
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage("Loading...");

		// Android requires window features to be requested before any content is added, so this
		// must come before addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mContent = new FrameLayout(getContext());

		setUpWebView();

		addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	@SuppressWarnings("deprecation")
	private void setUpWebView() {

		LinearLayout webViewContainer = new LinearLayout(getContext());

		mWebView = new WebView(getContext());

		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		// The client drives the spinner, reveals the page when it finishes and ends the flow on
		// load errors.
		mWebView.setWebViewClient(new KlWebViewClient());

		mWebView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach the JavaScriptInterface methods through the global name "js2java";
		// only methods marked @JavascriptInterface are exposed.
		mWebView.addJavascriptInterface(new JavaScriptInterface(), "js2java");
		mWebView.setLayoutParams(FILL);
		// Hidden until onPageFinished, so a half-loaded page is never shown.
		mWebView.setVisibility(View.INVISIBLE);

		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.loadUrl(this.mUrl);

		webViewContainer.addView(mWebView);

		mContent.addView(webViewContainer);
	}

	final class JavaScriptInterface {

		@JavascriptInterface
		public void beldelinClose() {
			// The dialog is dismissed before purchaseClose, so the closing logic runs with the
			// dialog already gone.
			BeldeLinDialog.this.dismiss();
			Beldelin.purchaseClose("BeldelinDialog beldelinClose");
		}

		// for GooglePlay
		@JavascriptInterface
		public void beldelinGooglePlay(String goodsID) {
			BeldelinUtil.logd(TAG, ":beldelinGooglePlay:" + goodsID);
			// The purchase is started before the dismiss, using the constructor context rather
			// than the dialog's own.
			Beldelin.googlePlayPurchase(payContext, goodsID);
			BeldeLinDialog.this.dismiss();
		}

		// for Taiwan Mobile
		@JavascriptInterface
		public void beldelinTaiWanMobile(String goodsID) {
			BeldelinUtil.logd(TAG, ":beldelinTaiWanMobile:" + goodsID);
			Beldelin.twMobilePurchase(payContext, goodsID);
			BeldeLinDialog.this.dismiss();
		}

		// for T Store
		@JavascriptInterface
		public void beldelinTStore(String appID, String goodsID) {
			BeldelinUtil.logd(TAG, ":beldelinTStore:" + appID + ":" + goodsID);
			Beldelin.tStorePurchase(payContext, appID, goodsID);
			BeldeLinDialog.this.dismiss();
		}
	}

	private class KlWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false makes the WebView load each link inside this dialog instead of
			// passing it to another app.
			return false;
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any reported load error ends the whole purchase flow, not just the page.
			BeldeLinDialog.this.dismiss();
			Beldelin.purchaseClose("BeldelinDialog onReceivedError");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);

			// Runs on every navigation, so the spinner also covers later page changes inside the
			// dialog.
			mSpinner.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);
			mSpinner.dismiss();
			/*
			 * Once webview is fully loaded, set the mContent background to be
			 * transparent and make the webview visible.
			 */
			mContent.setBackgroundColor(Color.TRANSPARENT);

			mWebView.setVisibility(View.VISIBLE);

		}

	}

	@Override
	public void onBackPressed() {
		// Back does not close the dialog directly: the positive button ends the flow like a close,
		// and the negative button does nothing, leaving the dialog open.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(Beldelin.NOTICE_LANAGE_1);
		builder.setPositiveButton(Beldelin.NOTICE_LANAGE_2,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						BeldeLinDialog.this.dismiss();
						Beldelin.purchaseClose("BeldelinDialog onBackPressed");
					}

				});
		builder.setNegativeButton(Beldelin.NOTICE_LANAGE_3,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}

				});
		AlertDialog alert = builder.create();
		alert.show();

	}

}
