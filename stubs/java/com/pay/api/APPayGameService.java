package com.pay.api;

import android.util.Log;

/**
 * Stand-in for the billing SDK's recharge screen: it keeps the request it got and answers unpaid.
 */
public class APPayGameService {

	/** The last request, in the order of LaunchSaveCurrencyView's parameters. */
	public static Object[] lastRequest;

	public static void LaunchSaveCurrencyView(String userId, String userKey, String sessionId, String sessionType,
			String zoneId, String pf, String pfKey, String acctType, String saveValue, boolean isCanChange, int resId) {
		lastRequest = new Object[] { userId, userKey, sessionId, sessionType, zoneId, pf, pfKey, acctType, saveValue,
				isCanChange, resId };
		Log.i("APPayGameService", "LaunchSaveCurrencyView " + saveValue + ": unpaid");
	}
}
