package com.tencent.android.tpush.logging;

import android.util.Log;

/**
 * Stand-in for the push SDK's logger.
 */
public class TLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
