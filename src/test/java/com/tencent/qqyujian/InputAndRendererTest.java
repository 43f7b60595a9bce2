/*
 * Drives the game's view and GL renderer under Robolectric and checks the engine calls that
 * result, read back as text through engine() from GameTestBase. Each test starts the game with
 * startGame, and tests that need a started game feed a surface size through renderer(main).
 * Touches are divided by the screen ratio, two-finger moves become pinch codes, keys map to engine
 * codes, and the game starts only once the surface is landscape. ShadowLog.clear() is called
 * before a step whose engine output must be compared exactly.
 */
package com.tencent.qqyujian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InputAndRendererTest extends GameTestBase {

	/**
	 * Builds a two-pointer ACTION_MOVE with both pointers at y 0 and at x 100 and 100 + gap, so
	 * only the horizontal spread varies between calls.
	 */
	private static MotionEvent twoFingers(float gap) {
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		// The second pointer needs its own id; both PointerProperties start with id 0.
		props[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[0].x = 100;
		coords[1].x = 100 + gap;
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchIsScaledToTheGameAndPinchesScale() throws Exception {
		ActivityMain main = startGame(new Intent());
		// A 2048x1152 surface starts the game at 1024x576 with ratio 2, so every later touch
		// coordinate is halved.
		renderer(main).onSurfaceChanged(null, 2048, 1152);
		assertTrue(engine().contains("gameStartup(1024, 576, 2)"));
		YujianView view = main.mYujianView;

		view.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_DOWN, 640, 320, 0));
		// The touch at 640,320 arrives as 320,160 after dividing by 2; the leading 5 is the event
		// time given to obtain.
		assertTrue(engine().endsWith("motionEvent(5, 0, 320, 160, 1, 1, 0)\n"));

		float slop = ViewConfiguration.getTouchSlop();
		view.dispatchTouchEvent(twoFingers(100));
		// The spread grows by slop + 10, more than the touch slop, which the view reports as a
		// pinch up; going back to 100 reports a pinch down.
		view.dispatchTouchEvent(twoFingers(100 + slop + 10));
		assertTrue(engine().endsWith("motionEvent(0, " + YujianLib.Touch_Pinch_ScaleUp + ", 0, 0, 0, 0, 0)\n"));
		view.dispatchTouchEvent(twoFingers(100));
		assertTrue(engine().endsWith("motionEvent(0, " + YujianLib.Touch_Pinch_ScaleDown + ", 0, 0, 0, 0, 0)\n"));
		// after a pinch the lift is not forwarded; the next finger down is
		ShadowLog.clear();
		view.dispatchTouchEvent(MotionEvent.obtain(0, 6, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals("", engine());
		view.dispatchTouchEvent(MotionEvent.obtain(0, 7, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// 10,10 divided by the ratio 2 arrives as 5,5.
		assertTrue(engine().endsWith("motionEvent(7, 0, 5, 5, 1, 1, 0)\n"));
	}

	@Test
	public void keysReachTheEngine() {
		ActivityMain main = startGame(new Intent());
		YujianView view = main.mYujianView;
		view.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		assertTrue(engine().endsWith("motionEvent(0, " + YujianLib.DPAD_GOLEFT + ", 0, 0, 0, 0, 0)\n"));
		view.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
		assertTrue(engine().endsWith("motionEvent(0, " + YujianLib.DPAD_GOEND + ", 0, 0, 0, 0, 0)\n"));
		// Raw key code 102 maps to DPAD_FIREHERO on key down, and its key up sends nothing.
		view.onKeyDown(102, new KeyEvent(KeyEvent.ACTION_DOWN, 102));
		assertTrue(engine().endsWith("motionEvent(0, " + YujianLib.DPAD_FIREHERO + ", 0, 0, 0, 0, 0)\n"));
		ShadowLog.clear();
		view.onKeyUp(102, new KeyEvent(KeyEvent.ACTION_UP, 102));
		assertEquals("", engine());

		// Back returns false and sends engine code 12, and the activity stays open.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(engine().endsWith("motionEvent(0, 12, 0, 0, 0, 0, 0)\n"));
		assertFalse(main.isFinishing());
	}

	@Test
	public void theRendererStartsTheGameOnlyInLandscape() throws Exception {
		ActivityMain main = startGame(new Intent());
		GLSurfaceView.Renderer r = renderer(main);
		r.onSurfaceCreated(null, null);
		// A portrait 480x800 surface starts nothing, and even a frame reaches no engine call.
		r.onSurfaceChanged(null, 480, 800);
		r.onDrawFrame(null);
		assertEquals("", engine());

		r.onSurfaceChanged(null, 1920, 1080);
		// 1920 / 1024 gives ratio 1.875, and 1080 / 1.875 gives the height 576.
		assertTrue(engine().contains("gameStartup(1024, 576, 1.875)"));
		assertTrue(logged("InterCallAgent", "prepareList qqyj"));
		r.onDrawFrame(null);
		assertTrue(engine().endsWith("gameFrame()\n"));

		// a recreated surface resumes the game before the next frame
		r.onSurfaceCreated(null, null);
		// Cleared here so the exact call sequence of the next frame can be compared.
		ShadowLog.clear();
		r.onDrawFrame(null);
		assertEquals("gameResume()\ngameFrame()\n", engine());
	}
}
