/*
 * Runs game paths under Robolectric and prints what happened instead of asserting. update and
 * leshuaPay talk to servers outside the test and poll the main looper, while start only needs one
 * surface and one frame. Each method begins with startGame from GameTestBase, which returns the
 * ActivityMain that the launch leads to.
 */
package com.tencent.qqyujian;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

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
		// Created, then changed to a landscape 800x480 surface, then one frame, which is the order
		// in which the renderer starts the game and draws.
		renderer(main).onSurfaceCreated(null, null);
		renderer(main).onSurfaceChanged(null, 800, 480);
		renderer(main).onDrawFrame(null);
		System.out.println("== screen of " + main.getClass().getSimpleName());
		print(main.getWindow().getDecorView(), "");
		System.out.println("== log");
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Entries tagged LifecycleMonitor are left out of the printout.
			if (!item.tag.equals("LifecycleMonitor")) {
				System.out.println(item.tag + ": " + item.msg);
			}
		}
	}

	/** After the start, updateClient() as the game calls it, against the update server. */
	@Test
	public void update() throws Exception {
		ActivityMain main = startGame(new Intent(Intent.ACTION_MAIN));
		ActivityMain.updateClient();
		// updateClient records a start intent on main; Robolectric does not launch it, so the
		// screen is built from that intent.
		DownloadActiviy screen = Robolectric.buildActivity(DownloadActiviy.class, shadowOf(main).getNextStartedActivity()).setup().get();
		TextView text = screen.findViewById(R.id.download_progress_textView);
		String shown = text.getText().toString();
		System.out.println("screen: " + shown);
		// Polls up to 3000 times 10 ms, about 30 seconds, until the screen finishes or a dialog
		// appears; main looper tasks run one at a time so each step of the progress text can be
		// printed.
		for (int i = 0; i < 3000 && !screen.isFinishing() && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(10);
			while (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
				if (!shown.equals(text.getText().toString())) {
					shown = text.getText().toString();
					System.out.println("screen: " + shown);
				}
			}
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Prints the dialog message if one appeared, otherwise what the screen started, which is
		// null when it started nothing.
		System.out.println(dialog != null ? "dialog: " + shadowOf(dialog).getMessage()
				: "closed; started: " + shadowOf(screen).getNextStartedActivity());
	}

	/**
	 * After the start and the login that stores the qq number, leshuaPay as the engine calls it,
	 * against the order server: first without the UnionPay plug-in, then with it installed.
	 */
	@Test
	public void leshuaPay() throws Exception {
		ActivityMain main = startGame(new Intent(Intent.ACTION_MAIN));
		// Writes the qq number into the config file in the app's files directory, standing where
		// the login would put it.
		try (FileWriter w = new FileWriter(new File(main.getFilesDir(), GameApplication.CONFIG_FILE))) {
			w.write("qq=123456789\n");
		}
		// 30, then 0, then 128; the plug-in package is installed only before 128, so the first two
		// calls run without it.
		for (int amount : new int[] { 30, 0, 128 }) {
			if (amount == 128) {
				PackageInfo plugin = new PackageInfo();
				plugin.packageName = "com.unionpay.uppay";
				plugin.versionCode = 33;
				shadowOf(main.getPackageManager()).installPackage(plugin);
				System.out.println("installed com.unionpay.uppay, version 33");
			}
			// Reset so that the latest toast and dialog belong to this call only.
			ShadowToast.reset();
			ShadowAlertDialog.reset();
			System.out.println("leshuaPay(" + amount + ")");
			ActivityMain.leshuaPay(amount);
			Intent started = null;
			// Polls up to 500 times 10 ms until an activity start, a toast or a dialog shows up.
			for (int i = 0; i < 500 && started == null && ShadowToast.getLatestToast() == null
					&& ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
				Thread.sleep(10);
				idle();
				started = shadowOf(main).getNextStartedActivity();
			}
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// Reports the first outcome found, in the order started activity with its paydata
			// extra, dialog, toast.
			System.out.println(started != null ? "started: " + started + " paydata=" + started.getStringExtra("paydata")
					: dialog != null ? "dialog: " + shadowOf(dialog).getMessage()
					: ShadowToast.getLatestToast() != null ? "toast: " + ShadowToast.getTextOfLatestToast() : "nothing shown");
		}
	}

	/**
	 * Prints the view tree depth first, two spaces of indent per level, with the text of each
	 * TextView and a hidden mark for views that are not VISIBLE.
	 */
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
