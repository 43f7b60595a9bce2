package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the UnionPay plug-in's client: startPay hands the order to the plug-in's screen,
 * which answers in onActivityResult with pay_result; nothing here pays.
 */
public class UPPayAssistEx {

	public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
		Intent intent = new Intent();
		intent.setClassName("com.unionpay.uppay", "com.unionpay.uppay.PayActivity");
		intent.putExtra("paydata", orderInfo);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, 10);
		return 0;
	}

	public static void installUPPayPlugin(Context context) {
		Log.i("UPPayAssistEx", "installUPPayPlugin");
	}
}
