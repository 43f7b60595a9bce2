/*
 * Runs the update flow end to end against an UpdateServer on port 8380 that serves a temporary
 * folder holding version.txt and a 2,500,000-byte package of random bytes. Each test then checks
 * the outcome of DownloadActiviy: an install intent, a closed screen, or an error dialog.
 * openUpdate starts the game, hooks a watcher on the progress text, calls updateClient and builds
 * the screen it asked for, and runUntilDone pumps the main looper until the screen ends or asks
 * something. The client keeps its state in gameDir: the partial yujian.pak and the d.cofig record,
 * which lets a broken download resume. publish creates the server only once, and stop shuts it
 * down after each test.
 */
package com.tencent.qqyujian;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;
import android.widget.ProgressBar;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateClientTest extends GameTestBase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private UpdateServer server;
	private byte[] apk;
	private File gameDir;
	private final List<String> shown = new ArrayList<String>();

	@Before
	public void serve() throws Exception {
		apk = new byte[2500000];
		// The fixed seed 7 gives the same package bytes on every run.
		new java.util.Random(7).nextBytes(apk);
		Files.write(new File(folder.getRoot(), "yujian.apk").toPath(), apk);
		// The client downloads into qqyujian on external storage, and the assertions look there.
		gameDir = new File(Environment.getExternalStorageDirectory(), "qqyujian");
	}

	@After
	public void stop() {
		if (server != null) {
			server.stop();
		}
	}

	private void publish(int version) throws Exception {
		publish(version, "http://127.0.0.1:8380/yujian.apk");
	}

	/**
	 * Every call rewrites version.txt, but only the first one creates the server; later calls rely
	 * on the running server reading the rewritten file from the folder.
	 */
	private void publish(int version, String url) throws Exception {
		Files.write(new File(folder.getRoot(), "version.txt").toPath(), ("version=" + version + "\nurl=" + url + "\n").getBytes());
		if (server == null) {
			server = new UpdateServer(folder.getRoot(), 8380);
		}
	}

	private DownloadActiviy openUpdate() {
		ActivityMain main = startGame(new Intent());
		// notes each text the update screen shows, from its creation on
		main.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityPostCreated(Activity activity, Bundle state) {
				((TextView) activity.findViewById(R.id.download_progress_textView)).addTextChangedListener(new TextWatcher() {
					public void beforeTextChanged(CharSequence t, int start, int count, int after) {
					}

					public void onTextChanged(CharSequence t, int start, int before, int count) {
						shown.add(t.toString());
					}

					public void afterTextChanged(Editable e) {
					}
				});
			}

			public void onActivityCreated(Activity activity, Bundle state) {
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
		ActivityMain.updateClient();
		// Robolectric only records the start, so the screen is built from the intent that main
		// started.
		return Robolectric.buildActivity(DownloadActiviy.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Runs the main looper until the screen closes or asks something. */
	private Intent runUntilDone(DownloadActiviy screen) throws Exception {
		// Up to 1000 rounds of 10 ms, about 10 seconds.
		for (int i = 0; i < 1000 && !screen.isFinishing() && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(10);
			idle();
		}
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		publish(2);
		DownloadActiviy screen = openUpdate();
		Intent install = runUntilDone(screen);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File got = new File(install.getData().getPath());
		assertEquals(new File(gameDir, "yujian.apk"), got);
		assertArrayEquals(apk, Files.readAllBytes(got.toPath()));
		// A finished download removes its d.cofig record.
		assertFalse(new File(gameDir, "d.cofig").exists());
		// The first text is the tip followed by 1 to 99 percent, so progress was shown before the
		// end; on failure the message lists every text seen.
		assertTrue(shown.toString(), shown.get(0).matches(screen.getString(R.string.download_tip) + "[1-9][0-9]?%"));
		assertEquals(100, ((ProgressBar) screen.findViewById(R.id.download_progress_progressBar)).getProgress());
	}

	@Test
	public void aCutOffDownloadResumesWhereItStopped() throws Exception {
		// a server that announces the whole package, sends 1000 zeros and hangs up
		ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket s = cut.accept()) {
				s.getInputStream().read(new byte[4096]);
				s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + apk.length + "\r\n\r\n").getBytes());
				s.getOutputStream().write(new byte[1000]);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
		publish(2, "http://127.0.0.1:" + cut.getLocalPort() + "/yujian.apk");
		DownloadActiviy screen = openUpdate();
		runUntilDone(screen);
		cut.close();
		// The broken download leaves 1000 bytes in yujian.pak and keeps d.cofig, and the screen
		// shows a dialog.
		assertEquals(1000, new File(gameDir, "yujian.pak").length());
		assertTrue(new File(gameDir, "d.cofig").exists());

		// version.txt now points back to the real server; the positive button retries.
		publish(2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowAlertDialog.reset();
		Intent install = runUntilDone(screen);
		// the zeros stay: only the rest came from the server
		byte[] expected = apk.clone();
		// The resumed download appends from offset 1000, so the first 1000 bytes stay zero.
		Arrays.fill(expected, 0, 1000, (byte) 0);
		assertArrayEquals(expected, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void aPackageWhoseSizeChangedStartsOver() throws Exception {
		// what a download of a package 100 bytes shorter left behind
		gameDir.mkdirs();
		// Writes the record as an int 0 followed by a length 100 bytes short of the package; the
		// size no longer matches, so the client discards the 1000-byte partial and downloads all
		// of it.
		try (DataOutputStream d = new DataOutputStream(new FileOutputStream(new File(gameDir, "d.cofig")))) {
			d.writeInt(0);
			d.writeLong(apk.length - 100);
		}
		Files.write(new File(gameDir, "yujian.pak").toPath(), new byte[1000]);
		publish(2);
		Intent install = runUntilDone(openUpdate());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void noNewerVersionClosesTheScreen() throws Exception {
		// Version 1 counts as no newer version: the screen finishes without starting anything and
		// creates no pak.
		publish(1);
		DownloadActiviy screen = openUpdate();
		assertEquals(null, runUntilDone(screen));
		assertTrue(screen.isFinishing());
		assertFalse(new File(gameDir, "yujian.pak").exists());
	}

	@Test
	public void anUnreachableServerShowsTheErrorAndRetryChecksAgain() throws Exception {
		// Nothing was published, so no server listens on 8380 and the check fails with the
		// login_net_error message.
		DownloadActiviy screen = openUpdate();
		runUntilDone(screen);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.login_net_error), shadowOf(error).getMessage().toString());
		assertFalse(screen.isFinishing());

		// After version 1 is published, retrying checks again and this time closes the screen.
		publish(1);
		ShadowAlertDialog.reset();
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runUntilDone(screen);
		assertTrue(screen.isFinishing());
	}
}
