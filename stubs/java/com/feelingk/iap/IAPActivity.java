package com.feelingk.iap;

import android.app.Activity;
import android.util.Log;

import com.feelingk.iap.net.ItemUse;

/**
 * Stand-in for the T store purchase library's activity: its purchase dialog answers unpaid (the
 * purchase is cancelled); the item-use query answers at once.
 */
public class IAPActivity extends Activity {

	private IAPLibSetting mSetting;

	protected void IAPLibInit(IAPLibSetting setting) {
		mSetting = setting;
	}

	protected void popPurchaseDlg(String pId, String pName, String tId, String bpInfo) {
		Log.i("IAPActivity", "popPurchaseDlg " + pId + " " + tId + ": unpaid");
		mSetting.ClientListener.onDlgPurchaseCancel();
	}

	protected void sendItemUse(String pId) {
		mSetting.ClientListener.onItemUseQuery(new ItemUse());
	}
}
