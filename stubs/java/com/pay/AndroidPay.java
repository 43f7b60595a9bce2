package com.pay;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the billing SDK's set-up class: each call only logs, and nothing is ever paid.
 */
public class AndroidPay {

	public static void Initialize(Activity context) {
		Log.i("AndroidPay", "Initialize");
	}

	public static void setOfferId(String id) {
		Log.i("AndroidPay", "setOfferId " + id);
	}

	public static void setEnv(String env) {
		Log.i("AndroidPay", "setEnv " + env);
	}

	public static void setLogEnable(boolean enable) {
	}

	public static void setNumberVisible(boolean visible) {
	}
}
