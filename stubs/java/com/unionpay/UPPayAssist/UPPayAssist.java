package com.unionpay.UPPayAssist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the older UnionPay plug-in client: test hands the order to the plug-in's screen;
 * nothing here pays.
 */
public class UPPayAssist {

	public static int test(Activity activity, String spId, String sysProvider, String orderInfo) {
		Intent intent = new Intent();
		intent.setClassName("com.unionpay.uppay", "com.unionpay.uppay.PayActivity");
		intent.putExtra("paydata", orderInfo);
		activity.startActivityForResult(intent, 10);
		return 0;
	}

	public static void installUPPayPlugin(Context context) {
		Log.i("UPPayAssist", "installUPPayPlugin");
	}
}
