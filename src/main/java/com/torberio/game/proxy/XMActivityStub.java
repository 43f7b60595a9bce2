/*
 * Declares hooks that are called with the activity at application start and end, at each activity
 * lifecycle step, on restart and on activity results.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Intent;

public interface XMActivityStub {
	void applicationInit(Activity context);

	void onCreate(Activity context);

	void onResume(Activity context);

	void onPause(Activity context);

	void onStop(Activity context);

	void onDestroy(Activity context);

	void applicationDestroy(Activity activity);

	void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);

	void onRestart(Activity context);
}
