/*
 * Drives the purchase web dialog under Robolectric. Each test opens a fresh dialog on a new
 * activity and finds its WebView in the window's view tree. It then acts as the page by calling
 * the WebView client's callbacks or the methods of the object registered as the "js2java"
 * JavaScript interface. Outcomes are read from the dialog's visibility, started intents, toasts
 * and the "purchaseClose" lines logged under the "Beldelin" tag. Calls that post work to the main
 * thread are followed by idling the main looper, so the dismissal has happened before the asserts
 * run.
 */
package com.beldelin.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beldelin.platform.android.tstore.TStoreActivity;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BeldeLinDialogTest {

	private Activity activity;
	private BeldeLinDialog dialog;
	private WebView web;

	/**
	 * Depth-first search of the view tree. The first WebView met in child order wins, and null
	 * comes back when the tree holds none.
	 */
	private static WebView findWebView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = findWebView(((ViewGroup) v).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	/**
	 * Replaces all three fields each time, so a test may call it again to start over with a new
	 * activity and dialog. The WebView is looked up only after show().
	 */
	private void open() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		dialog = new BeldeLinDialog(activity, "http://127.0.0.1/shop");
		dialog.show();
		web = findWebView(dialog.getWindow().getDecorView());
	}

	/**
	 * Calls the interface method by reflection, as the page's script would. The parameter list has
	 * one String per argument, so js("beldelinTStore", "APP01", "G01") looks up
	 * beldelinTStore(String, String). setAccessible lets it reach a method that is not public.
	 */
	private void js(String name, String... args) throws Exception {
		Object bridge = shadowOf(web).getJavascriptInterface("js2java");
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		Method m = bridge.getClass().getDeclaredMethod(name, types);
		m.setAccessible(true);
		m.invoke(bridge, (Object[]) args);
		// Runs whatever the call posted to the main thread before the caller asserts on it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * True when any log line under the tag equals "purchaseClose " followed by the reason exactly.
	 * A reason that only matches as a prefix does not count.
	 */
	private static boolean closed(String reason) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Beldelin")) {
			if (item.msg.equals("purchaseClose " + reason)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void thePageLoadsBehindTheSpinner() {
		open();
		assertEquals("http://127.0.0.1/shop", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.INVISIBLE, web.getVisibility());
		// Page start and finish are fired by hand through the client the dialog installed, since
		// loadUrl here only records the URL.
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, "http://127.0.0.1/shop", null);
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		client.onPageFinished(web, "http://127.0.0.1/shop");
		assertFalse(spinner.isShowing());
		assertEquals(View.VISIBLE, web.getVisibility());
	}

	@Test
	public void thePageClosesOrBuysThroughEachStore() throws Exception {
		open();
		js("beldelinClose");
		assertFalse(dialog.isShowing());
		assertTrue(closed("BeldelinDialog beldelinClose"));

		// A new dialog for each store path, because every path dismisses the one before.
		open();
		js("beldelinTStore", "APP01", "G01");
		assertFalse(dialog.isShowing());
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(TStoreActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("APP01", store.getStringExtra("appId"));
		assertEquals("G01", store.getStringExtra("goodsId"));

		open();
		js("beldelinTaiWanMobile", "G02");
		assertFalse(dialog.isShowing());
		assertTrue(closed("twMobilePurchase unpaid"));

		open();
		js("beldelinGooglePlay", "G03");
		assertFalse(dialog.isShowing());
		// Google Play's own code answers: this machine has no Market
		assertEquals("This app cannot connect to Market. Your version of Market may be out of date.",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLoadErrorCloses() {
		open();
		// The dialog is expected to close on the error callback itself and log the reason.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", "http://127.0.0.1/shop");
		assertFalse(dialog.isShowing());
		assertTrue(closed("BeldelinDialog onReceivedError"));
	}

	@Test
	public void backAsksFirstAndYesCloses() {
		open();
		dialog.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Beldelin.NOTICE_LANAGE_1, shadowOf(ask).getTitle().toString());
		assertTrue(dialog.isShowing());
		// Declining keeps the dialog open, so a second back press must raise a new question dialog
		// before the positive button can be tried.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.isShowing());

		dialog.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertTrue(closed("BeldelinDialog onBackPressed"));
	}
}
