/*
 * Chrome client for the activity's WebView that answers page requests to open new windows and
 * copies page titles into the activity.
 */
package com.pay.ui.qdsafe;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class SafeCenterChromeClient extends WebChromeClient {
	private APSafeCenterWebActivity activity;

	SafeCenterChromeClient(APSafeCenterWebActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean onCreateWindow(WebView view, boolean dialog,
			boolean userGesture, Message resultMsg) {
		// Builds the child WebView and registers it with the activity. It gets JavaScript and this
		// same client, so its own popups and titles also come back here. It is then handed back
		// through the transport message, and returning true tells WebView a window was created.
		WebView newWebview = new WebView(view.getContext());
		APSafeCenterWebActivity.addWindow(activity, newWebview);
		newWebview.getSettings().setJavaScriptEnabled(true);
		newWebview.setWebChromeClient(this);
		newWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
		transport.setWebView(newWebview);
		resultMsg.sendToTarget();
		return true;
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		// Takes the title from the view itself and passes it to the activity.
		String titleString = view.getTitle().toString();
		activity.SetTitle(titleString);
	}
}
