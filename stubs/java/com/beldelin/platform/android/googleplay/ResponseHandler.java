/*
 * Keeps one static observer; each response reaches it only while registered, otherwise it is
 * dropped.
 */
package com.beldelin.platform.android.googleplay;

/**
 * Stand-in for the store billing glue's response handler: delivers the store's answers to the
 * registered observer.
 */
public class ResponseHandler {

	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		sPurchaseObserver = null;
	}

	public static void responseCodeReceived(BillingService.RequestPurchase request, Consts.ResponseCode responseCode) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.onRequestPurchaseResponse(request, responseCode);
		}
	}

	public static void purchaseResponse(String signedData, String signature, Consts.PurchaseState purchaseState, String productId,
			String orderId, int quantity, long purchaseTime, String developerPayload) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.onPurchaseStateChange(signedData, signature, purchaseState, productId, orderId, quantity,
					purchaseTime, developerPayload);
		}
	}
}
