/*
 * Starts a purchase flow. getBuyInfo records the buy type and JSON parameters and shows a wait
 * dialog. It then loads purchase info, first fetching keys through APGetKeyManager if the secret
 * or crypto key is empty; both paths pass a callback that holds this page. Four static launch
 * methods route by save type (0 game currency, 1 goods, 4 goods without the uin-login check, 3
 * account top-up). Each records the type in APDataInterface, clears the express channel and
 * snapshots the save number, then picks an amount screen, an assigned channel, an express channel
 * or the channel list. Shared state lives in the APDataInterface and APChannelList singletons.
 */
package com.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pay.broadcast.HomeWatcher;
import com.pay.buyManager.APGetBuyInfoManager;
import com.pay.buyManager.APGetKeyManager;
import com.pay.buyManager.APPayManager;
import com.pay.tool.APAppDataInterface;
import com.pay.tool.APCommMethod;
import com.pay.tool.APDataInterface;
import com.pay.tool.APTools;
import com.pay.ui.channel.APChannelActivity;
import com.pay.ui.channel.APChannelList;
import com.pay.ui.common.APCommonMethed;
import com.pay.ui.payCenter.APPayGameInputNumActivity;
import com.pay.ui.payCenter.APPayGameListNumActivity;
import com.pay.ui.payCenter.APPayGoodsActivity;
import com.pay.ui.payExpress.APPayExpressActivity;
import com.pay.ui.saveAccount.APSaveAccountInputNumActivity;
import com.pay.ui.saveAccount.APSaveAccountListNumActivity;

public class APBuyPage {

	/**
	 * Used both to build the managers and to start every screen; rootViewOption chooses which
	 * first screen the launch methods open.
	 */
	Context context = null;
	AndroidPay.APLaunchRootViewOption rootViewOption;
	/**
	 * Written by getBuyInfo and read by loadBuyInfo, so getBuyInfo must store them before buy info
	 * is requested.
	 */
	private int buyType;
	private String buyParam;

	/**
	 * 构造函数
	 */
	public APBuyPage(Context context,
			AndroidPay.APLaunchRootViewOption rootViewOption) {
		super();
		this.context = context;
		this.rootViewOption = rootViewOption;
	}

	/**
	 * 加载购买信息
	 */
	final void loadBuyInfo() {
		// Requests purchase info with the stored type and parameters; BuyInfoCallback, which holds
		// this page, receives the result.
		APGetBuyInfoManager buyInfoManager = new APGetBuyInfoManager(context);
		buyInfoManager.getBuyInfo(buyType, buyParam, new BuyInfoCallback(this));
	}

	/**
	 * 指定渠道支付
	 */
	final boolean payByChannel(int isWebPay) {
		// Returns true only when the assigned channel is "bank" or "wechat" and that manager flow
		// has been started. A null, empty or any other value returns false, so the caller falls
		// back to express or channel-list routing. The launch methods pass their save type here;
		// for example, account top-up passes 3.
		String payType = APDataInterface.singleton().getPayAssignChannel();
		APPayManager payManager = new APPayManager(context);
		if (payType != null && !payType.equals("")) {
			// For the values 2 and 3, the wallet codes qdqb and qbqd return false before the bank
			// and wechat checks.
			if (isWebPay == 3 || isWebPay == 2) {
				if (payType.equals("qdqb") || payType.equals("qbqd")) { // 钱包钱袋支付
					return false;
				}
			}
			if (payType.equals("bank")) { // 走银联or网银流程
				payManager.bankPay(isWebPay);
				return true;
			} else if (payType.equals("wechat")) { // 走微信流程
				payManager.weChatPay(isWebPay);
				return true;
			}
		}
		return false;
	}

	/**
	 * 充值游戏币(saveType 0)
	 */
	static void launchSaveGame(APBuyPage page) {
		String expressPay = APChannelList.singleton().getExpressPay();
		Intent intent = new Intent();
		// Reset on every launch so that no express channel from an earlier purchase carries over,
		// and the current save number is copied into the previous-number slot.
		APDataInterface.singleton().setSaveType(0);
		APDataInterface.singleton().setPayExpress("");
		APDataInterface.singleton().setPreSaveNumber(APDataInterface.singleton().getSaveNumber());
		// The list view always opens the list screen and skips channel logic. For a rootViewOption
		// other than the two handled here, nothing is launched and the wait dialog stays up.
		if (page.rootViewOption == AndroidPay.APLaunchRootViewOption.APPayGameListNumView) {
			APCommonMethed.dismissWaitDialog();
			intent.setClass(page.context, APPayGameListNumActivity.class);
			page.context.startActivity(intent);
		} else if (page.rootViewOption == AndroidPay.APLaunchRootViewOption.APPayGameInputNumView) {
			// An editable amount goes to the input screen. Otherwise an assigned bank or wechat
			// channel is tried, and routing continues only if that returns false.
			if (APDataInterface.singleton().getIsAmtChange()) {
				APCommonMethed.dismissWaitDialog();
				intent.setClass(page.context, APPayGameInputNumActivity.class);
				page.context.startActivity(intent);
			} else if (!page.payByChannel(0)) {
				// With no assigned channel and a save number below the game minimum, the purchase
				// is aborted: a toast is shown, the activity is popped and -1 is reported. An
				// assigned channel that is neither bank nor wechat skips this minimum check.
				if (!APDataInterface.singleton().getIsAmtChange()
						&& TextUtils.isEmpty(APDataInterface.singleton().getPayAssignChannel())
						&& !APTools.isGameNumMoreMin(APDataInterface.singleton().getSaveNumber())) {
					APCommonMethed.dismissWaitDialog();
					APCommonMethed.showToast(AndroidPay.singleton().fromActivity,
							"充值数量不能小于" + APDataInterface.singleton().getGame_min_num());
					APCommonMethed.popActivity();
					APCommMethod.payErrorCallBack(-1, "充值数量不能小于最小充值数量");
				} else if (expressPay != null && expressPay.length() != 0) {
					if (expressPay.equals("qdqb") && !AndroidPay.singleton().IsNeedUinLogin()) {
						APCommonMethed.dismissWaitDialog();
						APDataInterface.singleton().setPayExpress("qdqb");
						intent.setClass(page.context, APPayExpressActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("subChannel", 0);
						bundle.putString("FROM_ACTIVITY", "AndroidPay");
						intent.putExtras(bundle);
						page.context.startActivity(intent);
					} else if (expressPay.equals("qbqd") && !AndroidPay.singleton().IsNeedUinLogin()) {
						APCommonMethed.dismissWaitDialog();
						APDataInterface.singleton().setPayExpress("qbqd");
						intent.setClass(page.context, APPayExpressActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("subChannel", 11);
						bundle.putString("FROM_ACTIVITY", "AndroidPay");
						intent.putExtras(bundle);
						page.context.startActivity(intent);
					} else if (expressPay.equals("cft") && !AndroidPay.singleton().IsNeedUinLogin()) {
						APDataInterface.singleton().setPayExpress("cft");
						new APPayManager(page.context).tenpayPay(0);
					} else if (expressPay.equals("bank") && !AndroidPay.singleton().IsNeedUinLogin()) {
						APDataInterface.singleton().setPayExpress("bank");
						new APPayManager(page.context).bankPay(0);
					} else {
						APCommonMethed.dismissWaitDialog();
						intent.setClass(page.context, APChannelActivity.class);
						page.context.startActivity(intent);
					}
				} else {
					APCommonMethed.dismissWaitDialog();
					intent.setClass(page.context, APChannelActivity.class);
					page.context.startActivity(intent);
				}
			}
		}
	}

	/**
	 * 购买物品(saveType 1)
	 */
	static void launchBuyGoods(APBuyPage page) {
		String expressPay = APChannelList.singleton().getExpressPay();
		Intent intent = new Intent();
		// The goods screen and the channel list receive this bundle, but it carries no extras.
		Bundle bundle = new Bundle();
		APDataInterface.singleton().setSaveType(1);
		APDataInterface.singleton().setPayExpress("");
		APDataInterface.singleton().setPreSaveNumber(APDataInterface.singleton().getSaveNumber());
		// Unlike the game-currency launch, rootViewOption is not consulted; only the
		// editable-amount flag decides whether the goods screen opens first.
		if (APDataInterface.singleton().getIsAmtChange()) {
			APCommonMethed.dismissWaitDialog();
			intent.setClass(page.context, APPayGoodsActivity.class);
			intent.putExtras(bundle);
			page.context.startActivity(intent);
		} else if (!page.payByChannel(1)) {
			if (expressPay != null && expressPay.length() != 0) {
				if (expressPay.equals("qdqb") && !AndroidPay.singleton().IsNeedUinLogin()) {
					APCommonMethed.dismissWaitDialog();
					APDataInterface.singleton().setPayExpress("qdqb");
					intent.setClass(page.context, APPayExpressActivity.class);
					Bundle expressBundle = new Bundle();
					expressBundle.putInt("subChannel", 0);
					expressBundle.putString("FROM_ACTIVITY", "AndroidPay");
					intent.putExtras(expressBundle);
					page.context.startActivity(intent);
				} else if (expressPay.equals("qbqd") && !AndroidPay.singleton().IsNeedUinLogin()) {
					APCommonMethed.dismissWaitDialog();
					APDataInterface.singleton().setPayExpress("qbqd");
					intent.setClass(page.context, APPayExpressActivity.class);
					Bundle expressBundle = new Bundle();
					expressBundle.putInt("subChannel", 11);
					expressBundle.putString("FROM_ACTIVITY", "AndroidPay");
					intent.putExtras(expressBundle);
					page.context.startActivity(intent);
				} else if (expressPay.equals("cft") && !AndroidPay.singleton().IsNeedUinLogin()) {
					APDataInterface.singleton().setPayExpress("cft");
					new APPayManager(page.context).tenpayPay(1);
				} else if (expressPay.equals("bank") && !AndroidPay.singleton().IsNeedUinLogin()) {
					APDataInterface.singleton().setPayExpress("bank");
					new APPayManager(page.context).bankPay(1);
				} else {
					APCommonMethed.dismissWaitDialog();
					intent.setClass(page.context, APChannelActivity.class);
					page.context.startActivity(intent);
				}
			} else {
				APCommonMethed.dismissWaitDialog();
				intent.setClass(page.context, APChannelActivity.class);
				intent.putExtras(bundle);
				page.context.startActivity(intent);
			}
		}
	}

	/**
	 * saveType 4，不检查是否需要uin登录
	 */
	static void launchGoodsNoUinCheck(APBuyPage page) {
		String expressPay = APChannelList.singleton().getExpressPay();
		Intent intent = new Intent();
		APDataInterface.singleton().setSaveType(4);
		APDataInterface.singleton().setPayExpress("");
		APDataInterface.singleton().setPreSaveNumber(APDataInterface.singleton().getSaveNumber());
		// Same routing as the goods purchase, plus the list-view shortcut; the express choices
		// below ignore IsNeedUinLogin.
		if (page.rootViewOption == AndroidPay.APLaunchRootViewOption.APPayGameListNumView) {
			APCommonMethed.dismissWaitDialog();
			intent.setClass(page.context, APPayGameListNumActivity.class);
			page.context.startActivity(intent);
		} else if (APDataInterface.singleton().getIsAmtChange()) {
			APCommonMethed.dismissWaitDialog();
			intent.setClass(page.context, APPayGoodsActivity.class);
			page.context.startActivity(intent);
		} else if (!page.payByChannel(4)) {
			if (expressPay != null && expressPay.length() != 0) {
				if (expressPay.equals("qdqb")) {
					APCommonMethed.dismissWaitDialog();
					APDataInterface.singleton().setPayExpress("qdqb");
					intent.setClass(page.context, APPayExpressActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("subChannel", 0);
					bundle.putString("FROM_ACTIVITY", "AndroidPay");
					intent.putExtras(bundle);
					page.context.startActivity(intent);
				} else if (expressPay.equals("qbqd")) {
					APCommonMethed.dismissWaitDialog();
					APDataInterface.singleton().setPayExpress("qbqd");
					intent.setClass(page.context, APPayExpressActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("subChannel", 11);
					bundle.putString("FROM_ACTIVITY", "AndroidPay");
					intent.putExtras(bundle);
					page.context.startActivity(intent);
				} else if (expressPay.equals("cft")) {
					APDataInterface.singleton().setPayExpress("cft");
					new APPayManager(page.context).tenpayPay(4);
				} else if (expressPay.equals("bank")) {
					APDataInterface.singleton().setPayExpress("bank");
					new APPayManager(page.context).bankPay(4);
				} else {
					APCommonMethed.dismissWaitDialog();
					intent.setClass(page.context, APChannelActivity.class);
					page.context.startActivity(intent);
				}
			} else {
				APCommonMethed.dismissWaitDialog();
				intent.setClass(page.context, APChannelActivity.class);
				page.context.startActivity(intent);
			}
		}
	}

	/**
	 * 账户充值(saveType 3)
	 */
	static void launchSaveAccount(APBuyPage page) {
		String expressPay = APChannelList.singleton().getExpressPay();
		Intent intent = new Intent();
		APDataInterface.singleton().setSaveType(3);
		APDataInterface.singleton().setPayExpress("");
		APDataInterface.singleton().setPreSaveNumber(APDataInterface.singleton().getSaveNumber());
		if (page.rootViewOption == AndroidPay.APLaunchRootViewOption.APPayGameListNumView) {
			APCommonMethed.dismissWaitDialog();
			intent.setClass(page.context, APSaveAccountListNumActivity.class);
			page.context.startActivity(intent);
		} else if (APDataInterface.singleton().getIsAmtChange()) {
			APCommonMethed.dismissWaitDialog();
			intent.setClass(page.context, APSaveAccountInputNumActivity.class);
			page.context.startActivity(intent);
		} else if (!page.payByChannel(3)) {
			// Among express channels, only cft and bank are honored here; the wallet codes qdqb
			// and qbqd fall through to the channel list.
			if (expressPay != null && expressPay.length() != 0) {
				if (expressPay.equals("cft")) {
					APDataInterface.singleton().setPayExpress("cft");
					new APPayManager(page.context).tenpayPay(3);
				} else if (expressPay.equals("bank")) {
					APDataInterface.singleton().setPayExpress("bank");
					new APPayManager(page.context).bankPay(3);
				} else {
					APCommonMethed.dismissWaitDialog();
					intent.setClass(page.context, APChannelActivity.class);
					page.context.startActivity(intent);
				}
			} else {
				APCommonMethed.dismissWaitDialog();
				intent.setClass(page.context, APChannelActivity.class);
				page.context.startActivity(intent);
			}
		}
	}

	/**
	 * 获取购买信息
	 */
	public void getBuyInfo(final int buyType, String jsonBuyInfo) {
		this.buyType = buyType;
		this.buyParam = jsonBuyInfo;
		// Any env other than "test" gets the standard hint; the sandbox hint adds the SDK version.
		String env = APAppDataInterface.singleton().getEnv(); // 内外网测试环境
		String hintStr;
		if (env.equals("test")) {
			hintStr = "正在进入沙箱支付环境\n" + "版本号:" + APCommMethod.getVersion();
		} else {
			hintStr = "正在进入安全支付环境";
		}
		// Marked valid before buy info or keys are requested.
		APDataInterface.singleton().setDataValid(true);
		APCommonMethed.showWaitDialog(context, hintStr);

		// 获取加密key
		if (APAppDataInterface.singleton().getSecretKey().length() > 0
				&& APAppDataInterface.singleton().getCryptoKey().length() > 0) {
			loadBuyInfo();
		} else {
			// If either key is empty, keys are fetched first and KeyChangeCallback, which holds
			// this page, receives the outcome; the length() check above requires both keys to be
			// non-null.
			APGetKeyManager keyManager = new APGetKeyManager(context);
			keyManager.changeKey(new KeyChangeCallback(this));
		}
	}

	/**
	 * 设置Home键的回调
	 */
	public void setHomeKeyReprot(Context context) {
		// The watcher from HomeWatcher.singleton gets a listener holding this page and the given
		// context, which may differ from the page's own context.
		HomeWatcher mHomeWatcher = HomeWatcher.singleton(context);
		mHomeWatcher.setOnHomePressedListener(new HomePressedCallback(this,
				context));
	}

}
