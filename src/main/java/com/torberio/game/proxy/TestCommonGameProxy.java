/*
 * Implements XinMeiGameProxy by sending lifecycle calls to an XMActivityStub, login, logout and
 * listener calls to an XMUserManager, charges and payments to an XMCharger, and exit to an
 * XMExiter. Every charge overload ends in charger.charge with an XMChargeParams priced in RMB; the
 * float overloads pass through the nine-argument charge. The callback-style login and relogin
 * throw, so callers must use login(Activity, Object).
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.math.BigDecimal;

public class TestCommonGameProxy implements XinMeiGameProxy {

	private XMUserManager manager;
	private XMCharger charger;
	private XMActivityStub stub;
	private String channel = "xinmei_test_channel";
	private XMExiter exiter;

	/**
	 * The four collaborators are stored as given; each delegating method calls one of them, so a
	 * null argument fails only when that method is used.
	 */
	TestCommonGameProxy(XMUserManager manager, XMCharger charger,
			XMActivityStub combined, XMExiter exiter) {
		super();
		this.manager = manager;
		this.charger = charger;
		this.stub = combined;
		this.exiter = exiter;
	}
	
	/**
	 * Replaces the charger used by all later charge and pay calls.
	 */
	protected void setXMCharger(XMCharger charger) {
		this.charger = charger;
	}

	TestCommonGameProxy(XMUserManager manager, XMCharger charger,
			XMActivityStub combined) {
		// Without an exiter, exit goes to an EmptyXMExiter.
		this(manager, charger, combined, new EmptyXMExiter());
	}

	@Override
	public void login(Activity context, XMLoginCallBack loginCallBack) {
		throw new IllegalStateException("not support api login");
	}

	@Override
	public String getBBSURL() {
		return "http://bbs.game.example/viewforum.php?f=15";
	}
	 
	@Override
	public void relogin(Activity context, XMLoginCallBack loginCallBack) {
		throw new IllegalStateException("not support api relogin");
	}

	@Override
	public void charge(Context context, String chargeID, String chargeName, String chargeDesc, String itemName, float unitPrice,
			String callBackInfo, PayCallBack payCallBack) {
		// The app's package name stands in as the game name.
		charge(context, chargeID, chargeName, chargeDesc, itemName, unitPrice, callBackInfo, payCallBack,XMUtils.getPackageName(context));
	}
	
	@Override
	public void charge(Context context, String chargeID, String chargeName, String chargeDesc, String itemName, float unitPrice,
			String callBackInfo, PayCallBack payCallBack,String gameName) {
		Log.d("XM", "charge");
		XMCurrency mRMBCurrency = new XMCurrency( "rmb", "yuan",
				XMMoney.createFromRMBYuan(new BigDecimal(1)));
		// The price is converted through Float.toString, so 6.0f becomes 6.0 yuan, and chargeID
		// must parse as an int.
		XMChargeParams params = new XMChargeParams(callBackInfo,
				XMMoney.createFromRMBYuan(new BigDecimal(Float.toString(unitPrice))),
				Integer.parseInt(chargeID), chargeName, chargeDesc, itemName,
				XMUtils.getChannel(context),gameName, payCallBack, mRMBCurrency);
		charger.charge(context, params);
	}

	@Override
	public void onCreate(Activity context) {
		stub.onCreate(context);
	}

	@Override
	public void onStop(Activity context) {
		stub.onStop(context);
	}

	@Override
	public void onResume(Activity context) {
		stub.onResume(context);
	}

	@Override
	public void onPause(Activity context) {
		stub.onPause(context);
	}

	@Override
	public void onRestart(Activity context) {
		stub.onRestart(context);
	}

	@Override
	public void onDestroy(Activity context) {
		stub.onDestroy(context);
	}

	@Override
	public void applicationInit(Activity context) {
		stub.applicationInit(context);
	}

	@Override
	public void applicationDestroy(Activity context) {
		stub.applicationDestroy(context);
	}

	@Override
	public void onActivityResult(Activity context, int requestCode,
			int resultCode, Intent data) {
		stub.onActivityResult(context, requestCode, resultCode, data);
	}
	
	
	/**
	 * The BigDecimal price is used exactly as given, with no float rounding; charge id 1015 is
	 * fixed, itemName serves as both charge name and item name, and the game name is empty.
	 */
	@Override
	public void charge(Context context, String itemName, BigDecimal unitPrice,
			int amount, String callBackInfo, PayCallBack payCallBack) {
		XMCurrency mRMBCurrency = new XMCurrency("rmb", "yuan",
				XMMoney.createFromRMBYuan(new BigDecimal(1)));
		Log.d("XM", "decimal " + unitPrice);
		XMChargeParams params = new XMChargeParams(callBackInfo,
				XMMoney.createFromRMBYuan(unitPrice),
				1015, itemName,
				"default charge item des ", itemName,
				XMUtils.getChannel(context),"",payCallBack, mRMBCurrency);
		charger.charge(context, params);
	}


	@Override
	public void charge(Context context, String itemName, float unitPrice,
			String callBackInfo, PayCallBack payCallBack) {
		/*
		 * 这里模拟拿到计费点信息之后再执行以下代码
		 */
		charge(context, "1015", "default charge item name", "default charge item des ", itemName, unitPrice,
				callBackInfo, payCallBack,XMUtils.getPackageName(context));
	}


	@Override
	public void exit(Activity activity, XMExitCallback callback) {
		exiter.exit(activity, callback);
	}
	 
	@Override
	public void login(Activity context, Object customParams) {
	 
		// The environment check runs before manager.login, so a DEV manifest setting is already in
		// effect for this login.
		detectEnvironment(context);
		manager.login(context, XMUtils.getChannel(context), customParams);

	}

	@Override
	public void logout(Activity context, Object customParams) {
		manager.logout(context, XMUtils.getChannel(context), customParams);
	}

	@Override
	public void setUserListener(Activity context, XMUserListener listener) {
		manager.setUserListener(context, listener);
	}

	/**
	 * 通过manifest中XM_ENV的值(DEV或不是DEV)探测XinMei环境
	 */
	private void detectEnvironment(Context context) {
		String xmEnvPropertyName = "XM_ENV";
		String XMEnv = XMUtils.getManifestMeta(context, xmEnvPropertyName);
		// Only the exact value "DEV" switches environments; calling equals on the literal means a
		// missing meta value (null) just leaves the environment unchanged.
		if ("DEV".equals(XMEnv)) {
			XMEnvironment.getInstance().setToDevEnvironment();
		}
	}

	@Override
	public void pay(Context context, BigDecimal amount,
			String desc, String callBackInfo,PayCallBack payCallBack) {
		// The amount is taken as yuan and bundled with the channel from XMUtils.getChannel into
		// XMPayParams.
		charger.pay(context, new XMPayParams(XMMoney.createFromRMBYuan(amount), desc,
				callBackInfo,payCallBack, XMUtils.getChannel(context)));
	}

}
