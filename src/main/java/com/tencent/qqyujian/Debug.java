/*
 * Logs debug messages under the fixed tag qqyujian.
 */
package com.tencent.qqyujian;

import android.util.Log;

public class Debug {

	public static void log(String msg) {
		Log.d("qqyujian", msg);
	}
}
