/*
 * Runs one in-app purchase through the Market billing service. purchase() creates a new observer
 * and BillingService, stores them and the context in static fields, registers the observer with
 * ResponseHandler and requests the goods ID as type "inapp". The nested observer receives the
 * service callbacks. On a PURCHASED state it sends the signed data and signature to
 * Beldelin.googlePlayPurchasePlatForm, and saves the purchase as unfinished if that call reports a
 * non-zero code. After a purchase-state change or a failed request it unregisters the observer,
 * unbinds the service and calls Beldelin.purchaseClose. A later purchase() call replaces the
 * static observer and service.
 */
package com.beldelin.platform.android.googleplay;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;
import android.widget.Toast;

import com.beldelin.platform.android.Beldelin;

/**
 * This class shows how to implement a few In App Billing operations.
 */
public class GooglePlayIAP {

	private static final String TAG = "com.beldelin.platform.android.googleplay.GooglePlayIAP";
	/**
	 * Static state shared between purchase() and the observer callbacks, which run later and read
	 * these fields to show toasts and clean up.
	 */
	static MyPurchaseObserver mMyPurchaseObserver;
	static BillingService mBillingService;
	static Context mContext;

	/**
	 * Returns true only when the purchase request reaches the billing service. If billing is
	 * unsupported or the request is refused, it shows a toast and returns false.
	 */
	public static boolean purchase(Context context, String goodsID) {
		boolean result = false;

		mMyPurchaseObserver = new MyPurchaseObserver();

		mBillingService = new BillingService();
		mBillingService.setContext(context);

		mContext = context;

		// Register the observer to handle PurchaseState changes.
		ResponseHandler.register(mMyPurchaseObserver);

		// Check if billing is supported.
		if (!mBillingService.checkBillingSupported()) {
			ShowToast(context,
					"This app cannot connect to Market. Your version of Market may be out of date.");
		} else {
			Log.d(TAG, "buying: " + goodsID);
			// Requests a one-time item ("inapp") with no developer payload.
			if (!mBillingService.requestPurchase(goodsID, "inapp",
					null))
				ShowToast(context, "The Market billing service is not available at this time.");
			else
				result = true;
		}
		return result;
	}

	/**
	 * Launches the buy page through the stored mContext, with zero flags. It is reached from
	 * PurchaseObserver.startBuyPageActivity, and any exception is only logged.
	 */
	public static void startIntentSender(IntentSender intentSender, Intent intent) {
		try {
			mContext.startIntentSender(intentSender, intent, 0, 0, 0);
		} catch (Exception e) {
			Log.e(TAG, "error starting activity", e);
		}
	}

	public static void ShowToast(Context context, String str) {
		Toast toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * A {@link PurchaseObserver} is used to get callbacks when Market
	 * reports a change in the status of a purchase or refund.
	 */
	static class MyPurchaseObserver extends PurchaseObserver {
		public MyPurchaseObserver() {
		}

		@Override
		public void onBillingSupported(boolean supported, String type) {
			Log.i(TAG, "supported: " + supported);
			// Example: type "subs" shows nothing, whatever "supported" is; any other type that is
			// not "inapp" shows the subscription toast. A null or "inapp" type shows the
			// unavailable toast only when "supported" is false.
			if (type != null && !type.equals("inapp")) {
				if (!type.equals("subs")) {
					ShowToast(mContext,
									"The Market billing service on this device does not support subscriptions at this time.");
				}
			} else if (!supported) {
				ShowToast(mContext,
								"The Market billing service is not available at this time.");
			}
		}

		@Override
		public void onPurchaseStateChange(final String signedData, final String signature,
				Consts.PurchaseState purchaseState, final String productId, String orderId,
				int productQuantity, long purchaseTime, String developerPayload) {

			Log.i(TAG, "onPurchaseStateChange() itemId: "
					+ productId + " " + purchaseState);

			// Only a purchased item goes to the platform for checking. Any other state ends the
			// flow at once.
			if (purchaseState == Consts.PurchaseState.PURCHASED) {

				Log.i(TAG, productId + ", signature:" + signature);

				Log.i(TAG, "googlePlayPurchasePlatForm execute");

				// signedData:签名数据  signature:签名  productId:商品id  PAY_PARTENERS_ORDER_ID:支付订单id
				Beldelin.googlePlayPurchasePlatForm(signedData, signature, productId, Beldelin.PAY_PARTENERS_ORDER_ID, new Beldelin.PurchaseListener() {

					public void onComplete(int retCode, String retMsg) {
						if (retCode == 0) {
							Log.i(TAG, "Beldelin Google Play Pay Success.");
							ShowToast(mContext, "Pay Success");
						} else {
							// On a non-zero code, the signed data is kept for later through
							// Beldelin before cleanup runs.
							Beldelin.doSaveUnFinishedGooglePlayPurchase(signedData, signature, productId, Beldelin.PAY_PARTENERS_ORDER_ID);
							Log.i(TAG, "Beldelin Google Play Pay error:" + retMsg);
						}
																				
						// Cleanup waits for the platform's reply, so the observer stays registered
						// until then.
						ResponseHandler.unregister(mMyPurchaseObserver);
						mBillingService.unbind();
						Beldelin.purchaseClose("Google Play onPurchaseStateChange onComplete");

					}
				});

			} else {
				ResponseHandler.unregister(mMyPurchaseObserver);
				mBillingService.unbind();
				Beldelin.purchaseClose("Google Play onPurchaseStateChange");
			}
		}

		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
				Consts.ResponseCode responseCode) {
			Log.d(TAG, request.mProductId + ": " + responseCode);
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				Log.i(TAG, "purchase was successfully sent to server");
			} else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
				Log.i(TAG, "user canceled purchase");
			} else if (responseCode == Consts.ResponseCode.RESULT_DEVELOPER_ERROR) {
				Log.i(TAG, "RESULT_DEVELOPER_ERROR");
			} else {
				Log.i(TAG, "purchase failed");
			}

			// After RESULT_OK the observer stays registered to wait for the purchase-state change.
			// Every other code ends the flow here.
			if (responseCode != Consts.ResponseCode.RESULT_OK) {
				ResponseHandler.unregister(mMyPurchaseObserver);
				mBillingService.unbind();
				Beldelin.purchaseClose("Google Play onRequestPurchaseResponse");
			}
		}

		@Override
		public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
				Consts.ResponseCode responseCode) {
			// Restore results are only logged; unlike the purchase callbacks, this path does no
			// cleanup.
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				Log.d(TAG, "completed RestoreTransactions request");
			} else {
				Log.d(TAG, "RestoreTransactions error: " + responseCode);
			}
		}
	}

}
