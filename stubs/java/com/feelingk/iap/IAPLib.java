/*
 * Declares only the callback interface the purchase library's clients implement.
 */
package com.feelingk.iap;

import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

/**
 * Stand-in for the T store purchase library: the listener its callers implement.
 */
public class IAPLib {

	public interface OnClientListener {
		void onItemPurchaseComplete();

		void onError(int errorCode, int resultCode);

		void onItemUseQuery(ItemUse itemUse);

		void onItemAuthInfo(ItemAuthInfo info);

		Boolean onItemQueryComplete();

		void onWholeQuery(ItemAuth[] items);

		void onDlgPurchaseCancel();

		void onDlgAutoPurchaseInfoCancel();

		void onDlgError();

		void onJoinDialogCancel();

		void onJuminNumberDlgCancel();

		void onPurchaseDismiss();
	}
}
