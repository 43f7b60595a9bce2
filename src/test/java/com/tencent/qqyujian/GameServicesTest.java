/*
 * Drives the game activity's static entry points after startGame has launched it through the
 * splash activity. Most calls post their work to the main thread, so each is followed by idle()
 * before asserting. What goes back to the engine is read with engine() as the "yujian" log lines,
 * after ShadowLog.clear() so that only the call under test shows. Media, SMS, browser, pay-screen
 * and overlay calls are checked through Robolectric's shadows and the logged tags.
 */
package com.tencent.qqyujian;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.pay.api.APPayGameService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class GameServicesTest extends GameTestBase {

	@Test
	public void theEngineDrivesTheEditField() {
		ActivityMain main = startGame(new Intent());
		// The field is placed with padding around the engine's box. For x 100, y 200, width 300
		// and height 40 it gets width 310, height 50, left margin 90 and top margin 195. That is
		// ten wider and ten taller, shifted left by ten and up by five.
		ActivityMain.setEditorExtent(100, 200, 300, 40);
		idle();
		MyEditText field = ActivityMain.s_textField;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) field.getLayoutParams();
		assertEquals(310, lp.width);
		assertEquals(50, lp.height);
		assertEquals(90, lp.leftMargin);
		assertEquals(195, lp.topMargin);

		ActivityMain.setEditorVisibility(true);
		ActivityMain.setEditorText("hero");
		ActivityMain.setEditorTextColor(Color.WHITE);
		ActivityMain.setEditorMaxLength(16);
		// Mode 1 gives TYPE_CLASS_NUMBER; mode 0 is set back before the password check.
		ActivityMain.setEditorInputMode(1);
		idle();
		assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType());
		ActivityMain.setEditorInputMode(0);
		ActivityMain.setEditorPassword(true);
		idle();
		assertEquals(View.VISIBLE, field.getVisibility());
		assertTrue(field.isFocused());
		assertEquals("hero", field.getText().toString());
		assertEquals(Color.WHITE, field.getCurrentTextColor());
		assertEquals(16, ((InputFilter.LengthFilter) field.getFilters()[0]).getMax());
		// Password mode adds the password variation to the text class and installs a password
		// transformation.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType());
		assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
		ActivityMain.setEditorPassword(false);
		idle();
		assertEquals(InputType.TYPE_CLASS_TEXT, field.getInputType());
		assertTrue(field.getTransformationMethod() instanceof SingleLineTransformationMethod);
		// Here password is turned on in number mode. Turning it off afterwards returns to
		// TYPE_CLASS_NUMBER, so clearing the password restores the class of the current input
		// mode.
		ActivityMain.setEditorInputMode(1);
		ActivityMain.setEditorPassword(true);
		idle();
		assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
		ActivityMain.setEditorPassword(false);
		idle();
		assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType());
		assertTrue(field.getTransformationMethod() instanceof SingleLineTransformationMethod);

		// Cleared so that engine() lists only what the next action sends.
		ShadowLog.clear();
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("textChanged()\n", engine());
		ShadowLog.clear();
		// A touch ACTION_UP on the game view also sends textChanged, just like the Done action.
		main.mYujianView.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals("textChanged()\n", engine());

		ActivityMain.setEditorVisibility(false);
		idle();
		assertEquals(View.GONE, field.getVisibility());
	}

	@Test
	public void backgroundMusicPlaysFromAssets() {
		// Every source gets a 60000 ms duration, so the shadow player can prepare and play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		startGame(new Intent());
		ActivityMain.playBackgroundMusic("bgm.mp3", true);
		assertTrue(ActivityMain.isBackgroundMusicPlaying());
		ActivityMain.pauseBackgroundMusic();
		assertFalse(ActivityMain.isBackgroundMusicPlaying());
		ActivityMain.resumeBackgroundMusic();
		assertTrue(ActivityMain.isBackgroundMusicPlaying());
		ActivityMain.setBackgroundMusicVolume(0.5f);
		assertEquals(0.5f, ActivityMain.getBackgroundMusicVolume(), 0f);
		// Rewinding leaves the music playing.
		ActivityMain.rewindBackgroundMusic();
		assertTrue(ActivityMain.isBackgroundMusicPlaying());
	}

	@Test
	public void aMissingSoundDoesNotPlay() {
		startGame(new Intent());
		// A path that cannot be opened leaves the player stopped, and no exception reaches the
		// caller.
		ActivityMain.playBackgroundMusic("/nowhere/bgm.mp3", false);
		assertFalse(ActivityMain.isBackgroundMusicPlaying());
	}

	@Test
	public void smsIsSentAndItsStatusFollowed() throws Exception {
		ActivityMain main = startGame(new Intent());
		ActivityMain.sendSmsMessage("10086", "YJ 1");
		ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10086", sms.getDestinationAddress());
		assertEquals("YJ 1", sms.getText());
		// The status stays SENDING until the sent PendingIntent fires.
		assertEquals(MySmsManager.STATUS_SENDING, ActivityMain.getSmsStatus());
		// Firing the sent intent with RESULT_OK plays the radio's answer; after idling the status
		// is SENT.
		sms.getSentIntent().send(main, Activity.RESULT_OK, null);
		idle();
		assertEquals(MySmsManager.STATUS_SENT, ActivityMain.getSmsStatus());

		ActivityMain.sendSmsMessage("10086", "YJ 2");
		shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent()
				.send(main, android.telephony.SmsManager.RESULT_ERROR_RADIO_OFF, null);
		idle();
		assertEquals(MySmsManager.STATUS_FAILED, ActivityMain.getSmsStatus());
	}

	@Test
	public void urlsOpenInTheBrowserOrThePayPage() {
		ActivityMain main = startGame(new Intent());
		ActivityMain.openUrl("http://127.0.0.1/news");
		idle();
		Intent browse = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://127.0.0.1/news", browse.getDataString());

		ActivityMain.openWebView("http://127.0.0.1/pay");
		idle();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(TenpayActivity.class.getName(), web.getComponent().getClassName());
		// The started intent is reused to build the pay page, so the page gets the URL from it.
		TenpayActivity page = Robolectric.buildActivity(TenpayActivity.class, web).setup().get();
		assertEquals("http://127.0.0.1/pay", shadowOf(page._webView).getLastLoadedUrl());
		WebViewClient client = shadowOf(page._webView).getWebViewClient();
		client.onPageStarted(page._webView, "http://127.0.0.1/pay", null);
		// The progress view shows while the page loads and becomes INVISIBLE, not GONE, when it
		// finishes.
		assertEquals(View.VISIBLE, page._progress.getVisibility());
		client.onPageFinished(page._webView, "http://127.0.0.1/pay");
		assertEquals(View.INVISIBLE, page._progress.getVisibility());
	}

	@Test
	public void rechargeHandsTheAccountToThePayScreen() {
		startGame(new Intent());
		// The static field keeps the last request across tests, so it is reset first.
		APPayGameService.lastRequest = null;
		ActivityMain.onVKeyReturned("vk1", "s1 剑", "12345");
		ActivityMain.cPayWithNum("60");
		// The request is posted rather than made at once; it appears only after idle().
		assertNull(APPayGameService.lastRequest);
		idle();
		// The server name is form-encoded as UTF-8. The space becomes "+" and the character
		// becomes %E5%89%91, while the amount stays the string "60".
		assertArrayEquals(new Object[] { "12345", "vk1", "uin", "vkey", "s1+%E5%89%91", "qqyujian_android", "pfKey",
				"common", "60", true, R.drawable.xianyuan_icon }, APPayGameService.lastRequest);
	}

	@Test
	public void theOverlayFollowsTheGameAndTheListReachesTheEngine() throws Exception {
		startGame(new Intent());
		ShadowLog.clear();
		ActivityMain.notifyJavaEnterGame();
		ActivityMain.notifyJavaEnterGame();
		ActivityMain.notifyJavaEnterSplashScreen();
		idle();
		// Only two lines are logged: the second enter-game call logs nothing, so repeated notices
		// do not hide the overlay twice.
		assertEquals(2, ShadowLog.getLogsForTag("QMiCommon").size());
		assertEquals("hideQMi", ShadowLog.getLogsForTag("QMiCommon").get(0).msg);
		assertEquals("showQMi", ShadowLog.getLogsForTag("QMiCommon").get(1).msg);

		ActivityMain.onInterCall(2, 7);
		// List requests are logged at once, with no idling needed.
		assertTrue(logged("InterCallAgent", "showList qqyj 7"));
		ActivityMain.onInterCall(1, 8);
		// The ignore answer reaches the engine without the main looper being idled, so the test
		// polls for up to about a second.
		for (int i = 0; i < 100 && !engine().contains("ignorAction()"); i++) {
			Thread.sleep(10);
		}
		assertEquals("ignorAction()\n", engine());
	}
}
