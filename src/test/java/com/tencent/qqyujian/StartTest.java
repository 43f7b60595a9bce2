/*
 * Checks what starting ActivityMain does: the services it reports in the log, the screen ratio it
 * picks and stores in GameApplication, the login tickets from a hall launch that reach the engine,
 * the static methods the engine calls back into, and the forwarding of pause, resume and destroy.
 */
package com.tencent.qqyujian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameTestBase {

	@Test
	public void launcherOpensTheGameScreen() {
		ActivityMain main = startGame(new Intent());
		assertTrue(main.mYujianView.getParent() != null);
		// The text field starts hidden as GONE.
		assertEquals(View.GONE, ActivityMain.s_textField.getVisibility());
		assertTrue(logged("QMiCommon", "showQMi"));
		assertTrue(logged("XGPushManager", "registerPush com.tencent.qqyujian"));
		assertTrue(logged("AndroidPay", "setOfferId 1450000642"));
		// the default screen is 320 pixels on its short side: ratio 1, kept for the next start
		assertEquals(1, ((GameApplication) main.getApplication()).getScreenType());
	}

	@Test
	@Config(qualifiers = "w1280dp-h720dp")
	public void aLargeScreenChoosesRatioThree() {
		ActivityMain main = startGame(new Intent());
		assertEquals(3, main.getScreenType());
		assertEquals(3, ((GameApplication) main.getApplication()).getScreenType());
	}

	@Test
	public void theHallsA2KeyReachesTheEngineWhenTheGameStarts() throws Exception {
		Intent launch = new Intent();
		launch.putExtra("KEY_START_FROM_HALL", true);
		launch.putExtra("KEY_WTLOGINACCOUNT", 10001L);
		// The two bytes reach the engine as the hex text 0ab2; the other tickets are not supplied
		// and arrive as null.
		launch.putExtra("a2_a2key", new byte[] { 0x0a, (byte) 0xb2 });
		ActivityMain main = startGame(launch);
		// The tickets are handed over only when the surface change starts the game.
		renderer(main).onSurfaceChanged(null, 800, 480);
		assertTrue(engine().contains("setA2(0ab2)\nsetSID(null)\nsetVkey(null)\nsetA8(null)\n"));
	}

	@Test
	public void withoutTheHallNoTicketReachesTheEngine() throws Exception {
		ActivityMain main = startGame(new Intent());
		renderer(main).onSurfaceChanged(null, 800, 480);
		assertTrue(engine().contains("gameStartup(800, 480, 1)"));
		assertFalse(engine().contains("setA2"));
	}

	@Test
	public void whatTheEngineAsksOfJava() {
		ActivityMain main = startGame(new Intent());
		assertEquals("qqyujian_android", ActivityMain.getPf());
		assertEquals("||", ActivityMain.getBeldelinInfo());
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/", ActivityMain.getSDPath());
		// The test asset res/sound/bgm.ogg is 16 bytes long; an unknown name gives null rather
		// than an exception.
		AssetFD fd = ActivityMain.openAssetFileFD("res/sound/bgm.ogg");
		assertNotNull(fd.descriptor);
		assertEquals(16, fd.len);
		assertNull(ActivityMain.openAssetFileFD("missing"));
	}

	@Test
	public void pauseResumeAndDestroyReachTheEngine() {
		FlashActicity flash = Robolectric.buildActivity(FlashActicity.class, new Intent()).setup().get();
		ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class).setup();
		// Pause sends gamePause, resume sets _gameStarted again, and destroy sends gameEnd, clears
		// the flag and hides the floating menu.
		c.pause();
		assertTrue(engine().endsWith("gamePause()\n"));
		c.resume();
		assertTrue(c.get()._gameStarted);
		c.pause().stop().destroy();
		assertTrue(engine().endsWith("gameEnd()\n"));
		assertFalse(c.get()._gameStarted);
		assertTrue(logged("QMiCommon", "hideQMi"));
	}
}
