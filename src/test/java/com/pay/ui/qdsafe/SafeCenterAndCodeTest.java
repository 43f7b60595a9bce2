/*
 * Covers two payment-security screens. For the web page, a window.open request is played through
 * the chrome client's onCreateWindow with a real WebViewTransport message. The test checks that
 * the activity swaps in the new WebView and titles itself from it. For the code screen, button
 * clicks are checked through log lines, toasts, the shared send time and the button's enabled
 * state over fake time.
 */
package com.pay.ui.qdsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pay.tool.APPassWordTools;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SafeCenterAndCodeTest {

	@Test
	public void aNewWindowOpensInAWebViewTheActivityTakesAndTheTitleFollows() {
		APSafeCenterWebActivity page = Robolectric.buildActivity(APSafeCenterWebActivity.class,
				new Intent().putExtra("url", "http://127.0.0.1/safe")).setup().get();
		WebView first = page.webView;
		WebChromeClient client = shadowOf(first).getWebChromeClient();
		// The one-element array lets the anonymous handler hand back the message object it
		// receives.
		final Object[] sent = { null };
		Handler target = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				sent[0] = msg.obj;
			}
		};
		WebView.WebViewTransport transport = first.new WebViewTransport();
		// True means the client took the request. Idling then delivers the message the activity
		// sent back to the handler.
		assertTrue(client.onCreateWindow(first, false, true, Message.obtain(target, 1, transport)));
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(transport, sent[0]);
		WebView opened = transport.getWebView();
		// The new view replaces the activity's webView field and uses the page as its context. It
		// keeps the same chrome client and may itself open further windows.
		assertSame(opened, page.webView);
		assertSame(page, opened.getContext());
		assertSame(client, shadowOf(opened).getWebChromeClient());
		assertTrue(opened.getSettings().getJavaScriptCanOpenWindowsAutomatically());

		opened.loadUrl("http://127.0.0.1/safe/verify");
		// The title passed in is not used; the activity copies the WebView's own title.
		client.onReceivedTitle(opened, "ignored");
		assertEquals(opened.getTitle(), page.getTitle().toString());
	}

	@Test
	public void theSendButtonAsksForACodeAndWaitsAMinute() {
		APSmmActivity screen = Robolectric.buildActivity(APSmmActivity.class).setup().get();
		long before = System.currentTimeMillis();
		screen.sendButton.performClick();
		// The send time is stamped from the clock at the click, so it is no earlier than before.
		assertTrue(APPassWordTools.sendTime >= before);
		assertEquals("request code", ShadowLog.getLogsForTag("APSmmActivity").get(0).msg);
		assertFalse(screen.sendButton.isEnabled());
		// Idling advances the looper clock. The button is still disabled after 30 s and enabled by
		// 61 s, so it is re-enabled somewhere between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertFalse(screen.sendButton.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertTrue(screen.sendButton.isEnabled());
	}

	@Test
	public void theVerifyButtonNeedsACode() {
		APSmmActivity screen = Robolectric.buildActivity(APSmmActivity.class).setup().get();
		// The verify button is the third child of the layout holding the code field.
		Button verify = (Button) ((LinearLayout) screen.vercodeEdit.getParent()).getChildAt(2);
		verify.performClick();
		assertEquals(screen.getString(com.tencent.qqyujian.R.string.unipay_vercode_error), ShadowToast.getTextOfLatestToast());
		// With an empty field only the error toast shows, and no request is logged.
		assertTrue(ShadowLog.getLogsForTag("APSmmActivity").isEmpty());

		screen.vercodeEdit.setText("246810");
		verify.performClick();
		assertEquals("verify 246810", ShadowLog.getLogsForTag("APSmmActivity").get(0).msg);
	}
}
