package com.tencent.qqyujian;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Not a test: the README's start command. Launches FlashActicity, follows it into ActivityMain,
 * gives the game a landscape surface and one frame, then prints the screen and what reached the
 * engine.
 */
@RunWith(RobolectricTestRunner.class)
public class RunGame extends GameTestBase {

	@Test
	public void start() throws Exception {
		ActivityMain main = startGame(new Intent(Intent.ACTION_MAIN));
		renderer(main).onSurfaceCreated(null, null);
		renderer(main).onSurfaceChanged(null, 800, 480);
		renderer(main).onDrawFrame(null);
		System.out.println("== screen of " + main.getClass().getSimpleName());
		print(main.getWindow().getDecorView(), "");
		System.out.println("== log");
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (!item.tag.equals("LifecycleMonitor")) {
				System.out.println(item.tag + ": " + item.msg);
			}
		}
	}

	private static void print(View v, String indent) {
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		String shown = v.getVisibility() == View.VISIBLE ? "" : " (hidden)";
		System.out.println(indent + v.getClass().getSimpleName() + text + shown);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}
}
