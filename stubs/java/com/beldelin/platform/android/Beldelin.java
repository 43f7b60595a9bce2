package com.beldelin.platform.android;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.beldelin.platform.android.googleplay.GooglePlayIAP;
import com.beldelin.platform.android.tstore.TStoreActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Beldelin platform's sign-in and billing class. Purchases hand on to the stores'
 * own code; Taiwan Mobile answers unpaid, and the platform records no purchase: it answers each
 * listener with a failure, and keeps the unfinished purchases it is given.
 */
public class Beldelin {

	public static String PAY_PARTENERS_ORDER_ID = "";
	public static final String NOTICE_LANAGE_1 = "确定要离开购买页面吗？";
	public static final String NOTICE_LANAGE_2 = "是";
	public static final String NOTICE_LANAGE_3 = "否";
	private static final String NOT_RECORDED = "stand-in platform: purchase not recorded";

	/** The unfinished purchases given to the doSaveUnFinished calls, each as its arguments. */
	public static final List<String[]> unFinishedPurchases = new ArrayList<String[]>();

	public interface PurchaseListener {
		void onComplete(int retCode, String retMsg);
	}

	public static void purchaseClose(String reason) {
		Log.i("Beldelin", "purchaseClose " + reason);
	}

	public static void googlePlayPurchase(Context context, String goodsId) {
		GooglePlayIAP.purchase(context, goodsId);
	}

	public static void tStorePurchase(Context context, String appId, String goodsId) {
		Intent intent = new Intent(context, TStoreActivity.class);
		intent.putExtra("appId", appId);
		intent.putExtra("goodsId", goodsId);
		context.startActivity(intent);
	}

	public static void twMobilePurchase(Context context, String goodsId) {
		Log.i("Beldelin", "twMobilePurchase " + goodsId + ": unpaid");
		purchaseClose("twMobilePurchase unpaid");
	}

	public static void googlePlayPurchasePlatForm(String signedData, String signature, String productId, String orderId,
			PurchaseListener listener) {
		listener.onComplete(-1, NOT_RECORDED);
	}

	public static void tStorePurchasePlatForm(String appId, String goodsId, String tid, String orderId, PurchaseListener listener) {
		listener.onComplete(-1, NOT_RECORDED);
	}

	public static void doSaveUnFinishedGooglePlayPurchase(String signedData, String signature, String productId, String orderId) {
		unFinishedPurchases.add(new String[] { signedData, signature, productId, orderId });
	}

	public static void doSaveUnFinishedTStroePurchase(String appId, String goodsId, String tid, String orderId) {
		unFinishedPurchases.add(new String[] { appId, goodsId, tid, orderId });
	}
}
