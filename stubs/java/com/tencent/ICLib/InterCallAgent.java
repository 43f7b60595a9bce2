package com.tencent.ICLib;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the cross-promotion list: it shows no list, and its dismissal goes straight to the
 * IgnoreAction when one is given.
 */
public class InterCallAgent {

	private static InterCallAgent instance;

	public static InterCallAgent sharedInstance(Context context) {
		if (instance == null) {
			instance = new InterCallAgent();
		}
		return instance;
	}

	public void prepareList(String appName) {
		Log.i("InterCallAgent", "prepareList " + appName);
	}

	public void showList(Activity activity, String appName, String godId, IgnoreAction action) {
		Log.i("InterCallAgent", "showList " + appName + " " + godId);
		if (action != null) {
			action.ignoreAction();
		}
	}
}
