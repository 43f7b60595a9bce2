/*
 * Robolectric tests of the card payment flow against a stub order server, which is started on port
 * 8382 before each test and stopped afterwards. Helpers start the game with a qq in its config
 * file and fake an installed plug-in at a chosen version. Because the order request runs on
 * another thread and its answer arrives through the main looper, other helpers poll the log,
 * toasts, dialogs and started activities.
 */
package com.BrileZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.tencent.qqyujian.ActivityMain;
import com.tencent.qqyujian.FlashActicity;
import com.tencent.qqyujian.GameApplication;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.OrderServer;

@RunWith(RobolectricTestRunner.class)
public class UnionPayTest {

	private static final String BUSY = "银行卡充值渠道系统繁忙，请稍后重试！";
	/**
	 * Set to null once a test stops it early, so the After hook does not stop it a second time.
	 */
	private OrderServer server;

	@Before
	public void serve() throws Exception {
		server = new OrderServer(8382);
	}

	@After
	public void stop() {
		if (server != null) {
			server.stop();
		}
	}

	private static void idle() {
		// Runs the tasks queued on the main looper, where answers from background threads are
		// delivered.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The order that LeshuaAsynHttpConn posted to url, decoded; null when none was posted in time. */
	private static JSONObject postedOrder(String url, int waitMs) throws Exception {
		String prefix = "HttpRequest url: " + url + " ,post data = ";
		// Polls every 10 ms, so waitMs 100 gives 10 attempts; the logged post data is Base64 text
		// that decodes to the JSON order.
		for (int i = 0; i < waitMs / 10; i++) {
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ScheAsyncHttpConnection")) {
				if (item.msg.startsWith(prefix)) {
					return new JSONObject(new String(Base64Util.decode(item.msg.substring(prefix.length()))));
				}
			}
			Thread.sleep(10);
		}
		return null;
	}

	private static ActivityMain startGame() throws Exception {
		Robolectric.buildActivity(FlashActicity.class).setup();
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// Written after ActivityMain starts, so payments in the test find qq 123456789 in the
		// config file that GameApplication reads.
		try (FileWriter w = new FileWriter(new File(main.getFilesDir(), GameApplication.CONFIG_FILE))) {
			w.write("qq=123456789\n");
		}
		// Drains the activities started during launch, so later checks see only what a payment
		// opens.
		while (shadowOf(main).getNextStartedActivity() != null || shadowOf(main).getNextStartedActivityForResult() != null) {
			// what the start opened
		}
		return main;
	}

	private static void installPlugin(Activity activity, int version) {
		PackageInfo info = new PackageInfo();
		// Fakes the plug-in by registering its package name with the chosen version code, which
		// lets tests cross version thresholds.
		info.packageName = leshuaConfig.getUnionAppName();
		info.versionCode = version;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	/** Waits for the order server's answer to show: a toast, a dialog or the plug-in's screen. */
	private static void awaitAnswer(Activity activity) throws Exception {
		// At most 500 rounds of 10 ms, about 5 seconds, stopping at the first toast, dialog or
		// started activity.
		for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null && ShadowAlertDialog.getLatestAlertDialog() == null
				&& shadowOf(activity).peekNextStartedActivity() == null; i++) {
			Thread.sleep(10);
			idle();
		}
	}

	private static String pay(ActivityMain main, int amount) throws Exception {
		ActivityMain.leshuaPay(amount);
		idle();
		awaitAnswer(main);
		// paydata is the extra handed to the plug-in activity; this throws a null pointer error if
		// no activity was started.
		return shadowOf(main).getNextStartedActivity().getStringExtra("paydata");
	}

	@Test
	public void leshuaPayGetsAnOrderFromTheServerAndStartsThePlugin() throws Exception {
		ActivityMain main = startGame();
		installPlugin(main, 33);
		// Plug-in version 33 is accepted; the expected paydata joins a sequence number, the amount
		// 30 and qq 123456789.
		assertEquals("LS000001-30-123456789", pay(main, 30));
		JSONObject order = postedOrder(leshuaConfig.getActUrl(true), 100);
		assertEquals("123456789", order.getString("uin"));
		assertEquals("32003", order.getString("gameid"));
		assertEquals("wx_gamecharge", order.getString("srctype"));
		// The signature is the SHA-1 hex of the parameters in alphabetical key order, joined with
		// &, with the key appended last.
		String signed = "amount=30&application_user_id=12003&attach=&goods_detail=Tencent&goods_name=GameCharge"
				+ "&src_type=wx_gamecharge&typecup=1&key=YOUR_LESHUA_KEY";
		assertEquals(new SHA1().getDigestOfString(signed.getBytes()), order.getString("sig"));
		// A second payment expects the next sequence number, 000002, with amount 128.
		assertEquals("LS000002-128-123456789", pay(main, 128));
	}

	@Test
	public void withoutQqOrAmountNothingIsPosted() throws Exception {
		Robolectric.buildActivity(FlashActicity.class).setup();
		Robolectric.buildActivity(ActivityMain.class).setup();
		// The first call comes before any qq is written and the later one uses amount 0; neither
		// may post an order within 300 ms.
		ActivityMain.leshuaPay(6);
		idle();
		startGame();
		ActivityMain.leshuaPay(0);
		idle();
		assertNull(postedOrder(leshuaConfig.getActUrl(true), 300));
	}

	@Test
	public void withoutThePluginTheInstallPromptLeadsToTheServiceThatResumesTheOrder() throws Exception {
		ActivityMain main = startGame();
		ActivityMain.leshuaPay(6);
		idle();
		awaitAnswer(main);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("银联安全支付控件未被正确安装或控件版本太旧，检查并重新安装", shadowOf(prompt).getMessage().toString());
		// Accepting the install prompt is expected to start leshuaService rather than the plug-in.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent start = shadowOf(main).getNextStartedService();
		assertEquals(leshuaService.class.getName(), start.getComponent().getClassName());

		// Right after creation the plug-in is still missing, so the service neither pays nor
		// stops.
		leshuaService service = Robolectric.buildService(leshuaService.class, start).create().startCommand(0, 1).get();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(!shadowOf(service).isStoppedBySelf());

		// Version 30 is still rejected; only after version 33 does the same broadcast resume the
		// saved order and stop the service.
		installPlugin(main, 30);
		service.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.unionpay.uppay")));
		idle();
		assertNull(shadowOf(main).getNextStartedActivity());
		installPlugin(main, 33);
		service.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.unionpay.uppay")));
		idle();
		assertEquals("LS000001-6-123456789", shadowOf(main).getNextStartedActivity().getStringExtra("paydata"));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void refusalsAndFailuresShowTheBusyMessage() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Three failure paths must all show the busy toast: empty order parameters, an empty
		// direct request and a stopped server.
		leshuaSdk.UnionPay(new HashMap<String, String>(), true, 6, activity);
		awaitAnswer(activity);
		assertEquals(BUSY, ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		leshuaSdk.getInstance().httpAsynSend(leshuaConfig.getUrl(true), "POST", "", true, new LeshuaHandler(activity, true));
		awaitAnswer(activity);
		assertEquals(BUSY, ShadowToast.getTextOfLatestToast());

		server.stop();
		server = null;
		ShadowToast.reset();
		ActivityMain main = startGame();
		ActivityMain.leshuaPay(6);
		idle();
		awaitAnswer(main);
		assertEquals(BUSY, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thePayPageStartsThePluginAndHearsItsResult() throws Exception {
		Intent intent = new Intent();
		intent.putExtra("cpid", "20000");
		intent.putExtra("uin", "42");
		tcWebBaseActivity page = Robolectric.buildActivity(tcWebBaseActivity.class, intent).setup().get();
		WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		String url = shadowOf(web).getLastLoadedUrl();
		// The pay page must load the order URL with cpid, uin, srctype, version and gameid as
		// query parameters.
		assertTrue(url, url.startsWith(leshuaConfig.getUrl(tcWebBaseActivity.getBoolEnv()) + "?"));
		assertTrue(url, url.contains("cpid=20000") && url.contains("uin=42")
				&& url.contains("srctype=" + leshuaConfig.getSrcType(tcWebBaseActivity.getBoolEnv()))
				&& url.contains("version=leshuaSDKv1.3") && url.contains("gameid="));

		installPlugin(page, 33);
		Object js = shadowOf(web).getJavascriptInterface("payInterface");
		// payByCUP is reached by reflection on the object registered as payInterface; 0 means the
		// plug-in was started with the order number.
		Method pay = js.getClass().getDeclaredMethod("payByCUP", String.class);
		pay.setAccessible(true);
		assertEquals(0, pay.invoke(js, "TN0003"));
		Intent plugin = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals("TN0003", plugin.getStringExtra("paydata"));

		// Each plug-in result must become a JavaScript callback: success calls sdkSuccBack with 0,
		// fail calls sdkFailBack with -90, and cancel calls it with -2.
		for (String[] r : new String[][] { { "success", "javascript:sdkSuccBack('0'," }, { "fail", "javascript:sdkFailBack('-90'," },
				{ "cancel", "javascript:sdkFailBack('-2'," } }) {
			shadowOf(page).receiveResult(plugin, Activity.RESULT_OK, new Intent().putExtra("pay_result", r[0]));
			assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(r[1]));
		}

		// With two history entries, Back must step the WebView back once and report the key as
		// handled.
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).pushEntryToHistory("https://pay.example/h5/next.jsp");
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
	}

	@Test
	public void theDemoButtonStartsATestPayment() throws Exception {
		Tencent_BrileZaActivity demo = Robolectric.buildActivity(Tencent_BrileZaActivity.class).setup().get();
		demo.findViewById(com.tencent.qqgamemi.R.id.button1).performClick();
		// The demo button pays in the test environment, so its order is awaited on the test URL
		// for up to 5 seconds.
		JSONObject order = postedOrder(leshuaConfig.getActUrl(false), 5000);
		assertEquals("10", order.getString("amount"));
		assertEquals("wx_gamecharge_test", order.getString("srctype"));
		assertEquals("123456789", order.getString("uin"));
	}

	@Test
	public void theOlderClientStartsAnInstalledPluginOrPromptsToInstall() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// In the older client, version 26 is enough to start the plug-in and 25 is not; accepting
		// the prompt then logs installUPPayPlugin.
		installPlugin(activity, 26);
		assertEquals(0, CUPNoCardPayUtil.startPay(activity, "TN0004"));
		assertEquals("TN0004", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("paydata"));

		installPlugin(activity, 25);
		assertEquals(-1, CUPNoCardPayUtil.startPay(activity, "TN0005"));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(ShadowLog.getLogsForTag("UPPayAssist").get(0).msg.equals("installUPPayPlugin"));
	}
}
