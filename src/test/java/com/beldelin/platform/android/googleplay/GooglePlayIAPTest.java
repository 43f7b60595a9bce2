/*
 * Exercises the purchase entry point against Robolectric's package manager. installMarket makes
 * the billing bind action resolvable. Each test then checks the value purchase returns together
 * with the toast shown or the last line logged under "Beldelin". Store answers are either left to
 * the looper or injected by calling the response handler directly.
 */
package com.beldelin.platform.android.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.beldelin.platform.android.Beldelin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayIAPTest {

	private static final String BIND = "com.android.vending.billing.MarketBillingService.BIND";
	private Activity activity;

	@Before
	public void open() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Registers a service and an intent filter for the bind action, so that resolving the action
	 * finds a target.
	 */
	private void installMarket() {
		ComponentName market = new ComponentName("com.android.vending", "com.android.vending.billing.MarketBillingService");
		shadowOf(activity.getPackageManager()).addServiceIfNotPresent(market);
		shadowOf(activity.getPackageManager()).addIntentFilterForService(market, new IntentFilter(BIND));
	}

	/**
	 * Returns the last message under the tag, which is not necessarily a close line. It throws
	 * when nothing has been logged under the tag.
	 */
	private static String lastClose() {
		return ShadowLog.getLogsForTag("Beldelin").get(ShadowLog.getLogsForTag("Beldelin").size() - 1).msg;
	}

	@Test
	public void withoutBillingOrWhenTheRequestIsRefusedTheMessageShows() {
		assertFalse(GooglePlayIAP.purchase(activity, "G01"));
		assertEquals("This app cannot connect to Market. Your version of Market may be out of date.",
				ShadowToast.getTextOfLatestToast());

		installMarket();
		// The service now resolves but binding is refused. purchase still returns false, but with
		// a different toast, which tells the two failure paths apart.
		shadowOf(activity.getApplication()).declareActionUnbindable(BIND);
		assertFalse(GooglePlayIAP.purchase(activity, "G01"));
		assertEquals("The Market billing service is not available at this time.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCancelledRequestClosesThePurchase() {
		installMarket();
		assertTrue(GooglePlayIAP.purchase(activity, "G01"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("purchaseClose Google Play onRequestPurchaseResponse", lastClose());
		// Exactly one released connection shows that the service was unbound after the cancelled
		// request.
		assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
	}

	@Test
	public void aPaidPurchaseReachesThePlatform() {
		installMarket();
		// The list is static and shared between tests, so it is cleared to make index 0 this
		// purchase's entry.
		Beldelin.unFinishedPurchases.clear();
		assertTrue(GooglePlayIAP.purchase(activity, "G01"));
		// the test, not the stand-in, answers as the store does for a paid purchase
		ResponseHandler.purchaseResponse("data", "sig", Consts.PurchaseState.PURCHASED, "G01", "O1", 1, 0L, null);
		assertEquals("purchaseClose Google Play onPurchaseStateChange onComplete", lastClose());
		assertEquals("G01", Beldelin.unFinishedPurchases.get(0)[2]);
		// Work posted after the state change adds no later "Beldelin" line that differs from the
		// close line.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("purchaseClose Google Play onPurchaseStateChange onComplete", lastClose());
	}
}
