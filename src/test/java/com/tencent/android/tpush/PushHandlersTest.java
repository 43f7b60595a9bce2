/*
 * Checks the push module's dialog activity and its two result receivers. A shared callback turns
 * onSuccess and onFail into strings in results, and results(count) waits for them, because
 * deliveries may arrive on another thread. The dialog test reads the intent started by the
 * positive button and the cancel caused by the negative one.
 */
package com.tencent.android.tpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PushHandlersTest {

	private final List<String> results = new ArrayList<String>();
	/**
	 * Formats each call as "success data flag" or "fail data code msg", so the asserts can compare
	 * whole strings.
	 */
	private final XGIOperateCallback callback = new XGIOperateCallback() {
		public void onSuccess(Object data, int flag) {
			add("success " + data + " " + flag);
		}

		public void onFail(Object data, int errCode, String msg) {
			add("fail " + data + " " + errCode + " " + msg);
		}
	};

	/**
	 * Synchronized on the test object to match results(count), which waits on the same monitor.
	 */
	private synchronized void add(String result) {
		results.add(result);
	}

	/**
	 * Polls up to 200 times with 10 ms waits, about two seconds in all. wait releases the monitor,
	 * so add can run in the meantime. It returns a copy even when fewer than count results
	 * arrived, so the assert then shows what did arrive.
	 */
	private synchronized List<String> results(int count) throws Exception {
		for (int i = 0; i < 200 && results.size() < count; i++) {
			wait(10);
		}
		return new ArrayList<String>(results);
	}

	@Test
	public void theDialogsButtonsCancelOrOpenTheSite() {
		TPushActivity activity = Robolectric.buildActivity(TPushActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		final boolean[] cancelled = { false };
		// Set here to watch for a cancel; the positive button is checked only through the site
		// intent.
		dialog.setOnCancelListener(d -> cancelled[0] = true);

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent site = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.demo-site.example/", site.getDataString());
		// The flags equal FLAG_ACTIVITY_NEW_TASK exactly, with no other bit set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, site.getFlags());

		// A second activity gives a fresh dialog for the negative button.
		activity = Robolectric.buildActivity(TPushActivity.class).setup().get();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.setOnCancelListener(d -> cancelled[0] = true);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The negative button cancels, which runs the cancel listener, rather than only
		// dismissing.
		assertTrue(cancelled[0]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theOneShotReceiverDeliversOnceAndLeaves() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		context.registerReceiver(new OneShotCallbackReceiver(callback), new IntentFilter("push.result"));
		context.sendBroadcast(new Intent("push.result").putExtra("data", "token1"));
		shadowOf(Looper.getMainLooper()).idle();
		context.sendBroadcast(new Intent("push.result").putExtra("data", "token2"));
		shadowOf(Looper.getMainLooper()).idle();
		// results(1) returns as soon as one result exists. This pause gives a second delivery time
		// to show up before the count is checked.
		Thread.sleep(100);
		assertEquals("[success token1 1]", results(1).toString());
		// No registered receivers left means the receiver unregistered itself after the first
		// broadcast.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
	}

	@Test
	public void theSafeReceiverDeliversEvenWhenNotRegistered() throws Exception {
		// onReceive is called directly. The data, code and msg extras become onFail's three
		// arguments.
		new SafeCallbackReceiver(callback).onReceive(RuntimeEnvironment.getApplication(),
				new Intent("push.result").putExtra("data", "token").putExtra("code", 3).putExtra("msg", "no network"));
		assertEquals("[fail token 3 no network]", results(1).toString());
	}
}
