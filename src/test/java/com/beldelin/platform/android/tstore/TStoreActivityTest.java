/*
 * Runs the store purchase activity from its launch intent. goodsId decides the outcome: the
 * activity either finishes at once or opens the purchase dialog. With the listener swapped for a
 * proxy, it instead completes the purchase and records it. Each case is read from isFinishing and
 * the last "Beldelin" log line.
 */
package com.beldelin.platform.android.tstore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.beldelin.platform.android.Beldelin;
import com.feelingk.iap.IAPLib;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TStoreActivityTest {

	/**
	 * Carries a fixed appId "APP01" and the given goodsId. These are the same two extras the web
	 * dialog is seen to send to this activity.
	 */
	private static Intent purchase(String goodsId) {
		return new Intent().putExtra("appId", "APP01").putExtra("goodsId", goodsId);
	}

	private static String lastClose() {
		return ShadowLog.getLogsForTag("Beldelin").get(ShadowLog.getLogsForTag("Beldelin").size() - 1).msg;
	}

	@Test
	public void anEmptyGoodsIdClosesAtOnce() {
		TStoreActivity store = Robolectric.buildActivity(TStoreActivity.class, purchase("")).setup().get();
		assertTrue(store.isFinishing());
		assertEquals("purchaseClose Tstore onCreate", lastClose());
	}

	@Test
	public void theUnpaidAnswerClosesThePurchaseDialog() {
		TStoreActivity store = Robolectric.buildActivity(TStoreActivity.class, purchase("G01")).setup().get();
		// The purchase dialog was asked for G01, with a second value that starts with "G01_".
		assertTrue(ShadowLog.getLogsForTag("IAPActivity").get(0).msg.startsWith("popPurchaseDlg G01 G01_"));
		assertTrue(store.isFinishing());
		assertEquals("purchaseClose Tstore onDlgPurchaseCancel", lastClose());
	}

	@Test
	public void aPaidPurchaseReachesTheItemUseQueryAndThePlatform() {
		// Built without setup, so the listener can be replaced before onCreate runs.
		ActivityController<TStoreActivity> c = Robolectric.buildActivity(TStoreActivity.class, purchase("G01"));
		final TStoreActivity store = c.get();
		final IAPLib.OnClientListener real = store.mClientListener;
		// the test, not the stand-in, answers the purchase dialog as paid
		store.mClientListener = (IAPLib.OnClientListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IAPLib.OnClientListener.class }, (proxy, method, args) -> {
					if (method.getName().equals("onDlgPurchaseCancel")) {
						real.onItemPurchaseComplete();
						return null;
					}
					return method.invoke(real, args);
				});
		Beldelin.unFinishedPurchases.clear();
		c.setup();
		assertTrue(store.isFinishing());
		assertEquals("purchaseClose Tstore onItemUseQuery", lastClose());
		// The recorded entry holds appId, goodsId, the activity's CURRENT_TID and the partner
		// order id, in that order.
		assertArrayEquals(new String[] { "APP01", "G01", store.CURRENT_TID, Beldelin.PAY_PARTENERS_ORDER_ID },
				Beldelin.unFinishedPurchases.get(0));
	}
}
