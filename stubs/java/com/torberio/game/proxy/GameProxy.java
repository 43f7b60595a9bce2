package com.torberio.game.proxy;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the channel proxy's sign-in service: logging out only logs.
 */
public class GameProxy {

	private static final GameProxy instance = new GameProxy();

	public static GameProxy getInstance() {
		return instance;
	}

	public void logout(Activity context, Object customParams) {
		Log.i("GameProxy", "logout " + customParams);
	}
}
