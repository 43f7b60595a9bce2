/*
 * Runs the free-flow SDK against a FreeFlowServer on port 8381 built from a properties table with
 * the game codes sms, wap and none. Each test drives the settings screen, GameFlowService,
 * PromotActivity or its phone-number dialog, then checks toasts, broadcasts and shared data. State
 * crosses tests and components through the static GameFlowService.gamecode, the values stored by
 * DataTool, and the broadcasts Robolectric records for the application. Background requests are
 * awaited with waitFor, which pumps the main looper while polling.
 */
package com.velvovio.linkwoflowsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.FreeFlowServer;

@RunWith(RobolectricTestRunner.class)
public class FreeFlowTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private FreeFlowServer server;
	private File table;
	private Application app;

	@Before
	public void serve() throws Exception {
		app = RuntimeEnvironment.getApplication();
		table = folder.newFile("table.properties");
		// sms orders by text message with its own number and text (ordermethod 0); wap orders
		// through a page (ordermethod 1) whose URL points back at the same server; none has an
		// empty order method.
		Files.write(table.toPath(), ("sms.productinstruction=P1\nsms.orderinstruction=O1\nsms.ordermethod=0\n"
				+ "sms.smsnumber=10655\nsms.smstext=YJ\nwap.productinstruction=P2\nwap.orderinstruction=O2\n"
				+ "wap.ordermethod=1\nwap.orderurl=http://127.0.0.1:8381/order\nnone.ordermethod=\n").getBytes("UTF-8"));
		server = new FreeFlowServer(table, 8381);
	}

	@After
	public void stop() {
		if (server != null) {
			server.stop();
		}
	}

	private static void waitFor(BooleanSupplier done) throws Exception {
		// Polls up to 500 times 10 ms, about 5 seconds, draining the main looper each round so
		// posted results are delivered; it returns silently on timeout and leaves the failure to
		// the assertion that follows.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private String text(String name) {
		// Looks up string resources by name through ResourceTool, the same way the SDK resolves
		// its ids.
		return app.getString(ResourceTool.GetResourceId(app, name, "string"));
	}

	private List<Intent> broadcasts() {
		// Every broadcast the application has sent so far, oldest first.
		return shadowOf(app).getBroadcastIntents();
	}

	private FreeFlowSettingActivity settings(String gamecode) throws Exception {
		// The screen reads the static game code when it loads, and it is ready once waitDialog is
		// hidden after the instruction request.
		GameFlowService.gamecode = gamecode;
		FreeFlowSettingActivity screen = Robolectric.buildActivity(FreeFlowSettingActivity.class).setup().get();
		waitFor(() -> !screen.waitDialog.isShowing());
		return screen;
	}

	@Test
	public void theSettingsScreenShowsTheInstructions() throws Exception {
		FreeFlowSettingActivity screen = settings("sms");
		// The instruction texts are filled in after the request, so the test waits for them.
		waitFor(() -> screen.produceIntroText.getText().length() > 0);
		assertEquals("P1", screen.produceIntroText.getText().toString());
		assertEquals("O1", screen.orderIntroText.getText().toString());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void errorsOfTheInstructionsShowTheirMessage() throws Exception {
		settings("unknown");
		// An unknown game code shows the server's own message as the toast.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("游戏代码不存在", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		settings("none");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(text("linkwoflow_no_order_method"), ShadowToast.getTextOfLatestToast());

		server.stop();
		// Set to null so that stop() after the test does not stop it a second time.
		server = null;
		ShadowToast.reset();
		settings("sms");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(text("linkwoflow_http_error"), ShadowToast.getTextOfLatestToast());

		// Bound to the same port to answer every path with status 500 and no body, which also ends
		// in the http error toast.
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 8381), 0);
		failing.createContext("/", exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		failing.start();
		ShadowToast.reset();
		settings("sms");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		failing.stop(0);
		assertEquals(text("linkwoflow_http_error"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSwitchKeepsItsStateAndTurningItOnRestartsTheService() throws Exception {
		// The switch starts off from the stored value; each click flips both the stored value and
		// the drawable.
		DataTool.setShareData(app, "LinkWoFlowSDK_onOffStatus", "off");
		GameFlowService.gamecode = "sms";
		ActivityController<FreeFlowSettingActivity> c = Robolectric.buildActivity(FreeFlowSettingActivity.class).setup();
		FreeFlowSettingActivity screen = c.get();
		assertEquals(ResourceTool.GetResourceId(app, "linkwoflow_setting_switch_off", "drawable"),
				shadowOf(screen.switchImage.getBackground()).getCreatedFromResId());
		screen.switchImage.performClick();
		assertEquals("on", DataTool.getShareData(app, "LinkWoFlowSDK_onOffStatus"));
		assertEquals(ResourceTool.GetResourceId(app, "linkwoflow_setting_switch_on", "drawable"),
				shadowOf(screen.switchImage.getBackground()).getCreatedFromResId());
		screen.switchImage.performClick();
		assertEquals("off", DataTool.getShareData(app, "LinkWoFlowSDK_onOffStatus"));
		screen.switchImage.performClick();

		// The third click leaves the switch on; after destroy, GameFlowService has been stopped
		// and the last broadcast is folwOnOff_off_to_on.
		c.pause().stop().destroy();
		assertEquals(GameFlowService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals("folwOnOff_off_to_on", broadcasts().get(broadcasts().size() - 1).getAction());
	}

	@Test
	public void orderingBySmsSendsTheServersText() throws Exception {
		FreeFlowSettingActivity screen = settings("sms");
		screen.orderButton.performClick();
		// The SMS goes to the table's number with its text, and waitDialog stays up until the sent
		// intent reports back.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10655", sms.getDestinationAddress());
		assertEquals("YJ", sms.getText());
		assertTrue(screen.waitDialog.isShowing());
		// Firing the sent PendingIntent with RESULT_OK changes the dialog's message; a generic
		// failure shows the cant_sendSMS toast instead.
		sms.getSentIntent().send(screen, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("短信已发送", shadowOf(screen.waitDialog).getMessage().toString());

		screen.orderButton.performClick();
		shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent()
				.send(screen, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(text("linkwoflow_cant_sendSMS"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderingByWapOpensTheOrderPage() throws Exception {
		FreeFlowSettingActivity screen = settings("wap");
		screen.orderButton.performClick();
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(GameFlowOrderActivity.class.getName(), page.getComponent().getClassName());
		GameFlowOrderActivity order = Robolectric.buildActivity(GameFlowOrderActivity.class, page).setup().get();
		// The order page's WebView is the first child of the content view and loads the table's
		// order URL.
		WebView web = (WebView) ((android.view.ViewGroup) order.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://127.0.0.1:8381/order", shadowOf(web).getLastLoadedUrl());
	}

	/**
	 * The start intent for the service, carrying the game code, keys and connect address as
	 * extras.
	 */
	private Intent start(String gamecode) {
		Intent intent = new Intent(app, GameFlowService.class);
		intent.putExtra("gamecode", gamecode);
		intent.putExtra("keys", "k1");
		intent.putExtra("connectserverip", "127.0.0.1");
		intent.putExtra("connectipport", "9000");
		return intent;
	}

	private String lastNoFlowDesc() {
		// Asserts that the last broadcast is no_remission_flow and returns its desc extra.
		Intent last = broadcasts().get(broadcasts().size() - 1);
		assertEquals("no_remission_flow", last.getAction());
		return last.getStringExtra("desc");
	}

	@Test
	public void theServiceTellsWhyThereIsNoFreeFlow() {
		// An empty game code gives goodcode_null, an active Wi-Fi network gives user_wifi, and a
		// switch set to off gives freeflow_off.
		ServiceController<GameFlowService> c = Robolectric.buildService(GameFlowService.class, start("")).create();
		c.startCommand(0, 1);
		assertEquals(text("linkwoflow_goodcode_null"), lastNoFlowDesc());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		c.withIntent(start("sms")).startCommand(0, 2);
		assertEquals(text("linkwoflow_user_wifi"), lastNoFlowDesc());
		// The mobile network is put back so that only the switch explains the last case.
		shadowOf(cm).setActiveNetworkInfo(mobile);

		DataTool.setShareData(app, "LinkWoFlowSDK_onOffStatus", "off");
		c.withIntent(start("sms")).startCommand(0, 3);
		assertEquals(text("linkwoflow_freeflow_off"), lastNoFlowDesc());
	}

	@Test
	public void theFirstStartAsksForTheNumberAndLaterStartsCheckTheOrder() throws Exception {
		// The subscriber id is compared against the stored one; on the first start no number is
		// stored, so the service opens PromotActivity with softcode and keys.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460010000000001");
		ServiceController<GameFlowService> c = Robolectric.buildService(GameFlowService.class, start("sms")).create();
		GameFlowService service = c.startCommand(0, 1).get();
		Intent promot = shadowOf(app).getNextStartedActivity();
		assertEquals(PromotActivity.class.getName(), promot.getComponent().getClassName());
		assertEquals("sms", promot.getStringExtra("softcode"));
		assertEquals("k1", promot.getStringExtra("keys"));

		DataTool.setShareData(app, GameFlowService.FLOW_PLAYERID, "13012345678");
		DataTool.setShareData(app, GameFlowService.FLOW_PLAYERSI, "460010000000002");
		// The stored subscriber id differs from the device's, so the service stays not ready; the
		// 200 ms sleep gives background work time to run.
		c.startCommand(0, 2);
		Thread.sleep(200);
		assertFalse(service.ready);

		DataTool.setShareData(app, GameFlowService.FLOW_PLAYERSI, "460010000000001");
		int unordered = broadcasts().size();
		// With matching ids the server is asked, answers not ordered, and the service broadcasts
		// why and stays not ready.
		c.startCommand(0, 3);
		waitFor(() -> broadcasts().size() > unordered);
		assertEquals("未订购免流量包", lastNoFlowDesc());
		assertFalse(service.ready);

		server.stop();
		// Restarted on the same port with ordered() true only for sms and 13012345678, so the next
		// start becomes ready.
		server = new FreeFlowServer(table, 8381) {
			@Override
			protected boolean ordered(String game, String mobile) {
				return game.equals("sms") && mobile.equals("13012345678");
			}
		};
		c.startCommand(0, 4);
		waitFor(() -> service.ready);
		assertTrue(service.ready);

		DataTool.setShareData(app, GameFlowService.FLOW_PLAYERID, "13912345678");
		int before = broadcasts().size();
		// detection_order makes the service check again with the changed number; the test's own
		// broadcast counts as one, so the answer is the second.
		app.sendBroadcast(new Intent("detection_order"));
		waitFor(() -> broadcasts().size() > before + 1);
		assertEquals("不是联通手机号码", lastNoFlowDesc());
		// After another 500 ms exactly two new broadcasts exist, so no further check followed.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before + 2, broadcasts().size());
	}

	private EnterPhoneNumberDialog phoneDialog(String number) {
		// PromotActivity shows EnterPhoneNumberDialog on creation; the helper types the number,
		// presses confirm and returns the dialog.
		PromotActivity promot = Robolectric.buildActivity(PromotActivity.class).setup().get();
		EnterPhoneNumberDialog dialog = (EnterPhoneNumberDialog) ShadowDialog.getLatestDialog();
		EditText field = dialog.findViewById(ResourceTool.GetResourceId(app, "linkwoflow_dialog_edittext", "id"));
		field.setText(number);
		dialog.findViewById(ResourceTool.GetResourceId(app, "linkwoflow_dialog_determine_button", "id")).performClick();
		return dialog;
	}

	@Test
	public void aGoodNumberGetsACodeAndIsStored() throws Exception {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460010000000001");
		EnterPhoneNumberDialog dialog = phoneDialog("13012345678");
		// A progress dialog shows while the request runs; on success the dialog closes, a toast
		// asks the user to wait for the code, the number and subscriber id are stored, and the
		// activity finishes.
		assertTrue(dialog.progressDialog.isShowing());
		waitFor(() -> !dialog.isShowing());
		assertEquals(text("linkwoflow_wait_verificationcode_sms"), ShadowToast.getTextOfLatestToast());
		assertEquals("13012345678", DataTool.getShareData(app, GameFlowService.FLOW_PLAYERID));
		assertEquals("460010000000001", DataTool.getShareData(app, GameFlowService.FLOW_PLAYERSI));
		assertTrue(dialog.activity.isFinishing());
	}

	@Test
	public void aBadNumberOrARefusalShowsWhy() throws Exception {
		// A malformed number is rejected before any request, with no progress dialog and the
		// phonenum_error toast.
		EnterPhoneNumberDialog dialog = phoneDialog("12345");
		assertFalse(dialog.progressDialog.isShowing());
		assertEquals(text("linkwoflow_phonenum_error"), ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		// A number the server refuses shows the server's message, keeps the dialog open and stores
		// no number.
		dialog = phoneDialog("13912345678");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("不是联通手机号码", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertEquals("", DataTool.getShareData(app, GameFlowService.FLOW_PLAYERID));
	}
}
