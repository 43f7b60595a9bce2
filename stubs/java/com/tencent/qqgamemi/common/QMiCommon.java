package com.tencent.qqgamemi.common;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the game-helper overlay: showing and hiding it only logs.
 */
public class QMiCommon {

	public static void showQMi(Activity activity) {
		Log.i("QMiCommon", "showQMi");
	}

	public static void hideQMi(Activity activity) {
		Log.i("QMiCommon", "hideQMi");
	}
}
