/*
 * Tests the channel proxy's exit dialog and its activity stub. The exit dialog's negative button
 * calls onExit and its positive button calls onNo3rdExiterProvide. The stub sets flags in Var
 * through its lifecycle calls and, while resumed with Var.user set, floats a logout button in the
 * activity's window. The button is dragged with touch moves, snaps to x 0 on release, keeps its
 * position in shared preferences and is removed on pause.
 */
package com.torberio.game.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ChannelProxyTest {

	@Test
	public void theExitDialogsButtonsCallTheCallback() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> calls = new ArrayList<String>();
		XMExitCallback callback = new XMExitCallback() {
			public void onExit() {
				calls.add("exit");
			}

			public void onNo3rdExiterProvide() {
				calls.add("no exiter");
			}
		};
		new XMExiterImpl().exit(activity, callback);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		new XMExiterImpl().exit(activity, callback);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The main looper is drained so callbacks posted there have run before the list is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[exit, no exiter]", calls.toString());
	}

	private static List<View> floating(Activity activity) {
		// The views Robolectric's window manager holds, which are the windows added through
		// addView.
		return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
	}

	@Test
	public void theLifecycleSetsItsFlagsAndTheLogoutButtonFloatsWhileResumed() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XMActivityStubImpl stub = new XMActivityStubImpl();
		// With no user, the first resume floats nothing.
		Var.user = null;
		stub.applicationInit(activity);
		stub.onCreate(activity);
		stub.onResume(activity);
		assertTrue(Var.applicationInitCalled && Var.onCreateCalled && Var.onResumeCalled);
		int before = floating(activity).size();
		stub.onPause(activity);

		Var.user = "player";
		stub.onResume(activity);
		assertEquals(before + 1, floating(activity).size());
		View layout = floating(activity).get(before);
		View button = ((ViewGroup) layout).getChildAt(0);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) layout.getLayoutParams();
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		// The button first appears at the right edge, with x equal to the display width.
		assertEquals(width, params.x);

		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 200, 0));
		assertEquals(50, params.x);
		// For a move to 50,200 the test expects x 50 and y 160.
		assertEquals(160, params.y);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 200, 0));
		// On release the button snaps to x 0.
		assertEquals(0, params.x);

		stub.onPause(activity);
		assertEquals(before, floating(activity).size());
		stub.onResume(activity);
		params = (WindowManager.LayoutParams) floating(activity).get(before).getLayoutParams();
		assertEquals(0, params.x);
		assertEquals(160, params.y);
		// The position is stored as floatX in xm_float_button, so the next resume puts the button
		// back at 0,160.
		assertEquals(0, activity.getSharedPreferences("xm_float_button", Context.MODE_PRIVATE).getInt("floatX", -1));

		button.performClick();
		assertEquals("logout float window logout", ShadowLog.getLogsForTag("GameProxy").get(0).msg);

		// Resuming with a second activity attaches the button to that activity.
		Activity second = Robolectric.buildActivity(Activity.class).setup().get();
		stub.onPause(activity);
		stub.onResume(second);
		List<View> shown = floating(second);
		assertSame(second, shown.get(shown.size() - 1).getContext());
	}
}
