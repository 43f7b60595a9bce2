/*
 * Passes a tag and message straight to the Android debug log.
 */
package com.beldelin.platform.android;

import android.util.Log;

public class BeldelinUtil {

	public static void logd(String tag, String message) {
		Log.d(tag, message);
	}
}
