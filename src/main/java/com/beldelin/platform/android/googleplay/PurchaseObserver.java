package com.beldelin.platform.android.googleplay;

import android.app.PendingIntent;
import android.content.Intent;

/**
 * Base class for Android Market purchase observers.
 */
public abstract class PurchaseObserver {
    private static final String TAG = "PurchaseObserver";

    /**
     * This is the callback that is invoked on checking whether in-app
     * billing is supported.
     * 
     * @param supported true if in-app billing is supported
     */
    public abstract void onBillingSupported(boolean supported, String type);

    /**
     * This is the callback that is invoked when an in-app purchase
     * state changes.
     * 
     * @param signedData the signed JSON string (signed, not encrypted)
     * @param signature the signature for the data, signed with the private key
     */
    public abstract void onPurchaseStateChange(String signedData, String signature, Consts.PurchaseState purchaseState,
			String productId, String orderId, int productQuantity, long purchaseTime, String developerPayload);


    /**
     * This is the callback that is invoked when in-app billing restore
     * transaction state changes.
     * 
     * @param request the original RestoreTransactions request
     * @param responseCode the result from Android Market for the RestoreTransactions request
     */
    public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
            Consts.ResponseCode responseCode);
    
    /**
     * This is the callback that is invoked when an in-app purchase request
     * was sent from the client to the server.
     * 
     * @param request the original purchase request
     * @param responseCode the result from Android Market for the purchase request
     */
    public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode);

    /**
     * This is a callback method to post state to the main thread.
     */
    void postPurchaseStateChange(Consts.PurchaseState purchaseState, String productId,
            int productQuantity, long purchaseTime, String developerPayload) {

    }

    /**
     * This is a callback method to start the buy page activity.
     */
    void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
    		GooglePlayIAP.startIntentSender(pendingIntent.getIntentSender(), intent);

    }
}
