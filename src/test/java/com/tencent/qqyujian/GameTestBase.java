package com.tencent.qqyujian;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as the launcher does, and reads what reached the engine and the stand-ins. */
public abstract class GameTestBase {

	protected ActivityMain startGame(Intent launch) {
		FlashActicity flash = Robolectric.buildActivity(FlashActicity.class, launch).setup().get();
		Intent next = shadowOf(flash).getNextStartedActivity();
		return Robolectric.buildActivity(ActivityMain.class, next).setup().get();
	}

	/** Robolectric never drives a GLSurfaceView, so the tests call its renderer themselves. */
	protected static GLSurfaceView.Renderer renderer(ActivityMain main) throws Exception {
		Field f = GLSurfaceView.class.getDeclaredField("mRenderer");
		f.setAccessible(true);
		return (GLSurfaceView.Renderer) f.get(main.mYujianView);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(msg)) {
				return true;
			}
		}
		return false;
	}

	/** What reached the engine, in order. */
	protected static String engine() {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("yujian")) {
			sb.append(item.msg).append('\n');
		}
		return sb.toString();
	}
}
