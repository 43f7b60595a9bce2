/*
 * Starts an exit flow for an activity and reports through the given callback.
 */
package com.torberio.game.proxy;

import android.app.Activity;

public interface XMExiter {
	void exit(Activity context, XMExitCallback callback);
}
