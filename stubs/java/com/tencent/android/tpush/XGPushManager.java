package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the push service's client: registration only logs, no message ever arrives.
 */
public class XGPushManager {

	public static void registerPush(Context context) {
		Log.i("XGPushManager", "registerPush " + context.getPackageName());
	}
}
