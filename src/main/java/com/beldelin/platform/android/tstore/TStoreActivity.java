/*
 * Runs one in-app purchase through the IAP library. onCreate reads the app and goods ids from the
 * launching intent, initializes the library with mClientListener and opens the purchase dialog
 * with a freshly built transaction id. After the library reports the purchase, the item is marked
 * used, and then the app id, goods id and transaction id are reported through
 * Beldelin.tStorePurchasePlatForm. Every ending path (success, failure or a dialog cancel)
 * finishes the activity and calls Beldelin.purchaseClose with a tag naming the callback where it
 * ended.
 */
package com.beldelin.platform.android.tstore;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinUtil;

import java.util.Calendar;

public class TStoreActivity extends IAPActivity 
{
	private static final String TAG = TStoreActivity.class.getName();
	/**
	 * Set in onItemPurchaseComplete and cleared in onItemUseQuery; the null check there keeps it
	 * from being dismissed twice.
	 */
	ProgressDialog	progressDialog; 	
	
	String AppID = "";
	String BP_IP = null;
	int BP_Port = 0;
	String GOODS_ID = "";
	String CURRENT_TID = "";
	boolean result = false;
	public void ShowToast(Context context, String msg)
	{
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.show();
	}
	/**
	 * Joins the goods id, device id and current epoch milliseconds with underscores, so goods
	 * "A1", device "D" and time 1234 give "A1_D_1234"; GOODS_ID must already be set.
	 */
	private void CreateTID() {
		Calendar calendar = Calendar.getInstance();
		long  unixTime = calendar.getTimeInMillis(); 
		TelephonyManager telephonyManager = (TelephonyManager) this.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		String saveDeviceId = telephonyManager.getDeviceId();
			
		CURRENT_TID = GOODS_ID + "_" + saveDeviceId + "_" + unixTime;
	}
	
	 @Override 
	 protected void onCreate(Bundle savedInstanceState) 
	 { 
		 super.onCreate(savedInstanceState);
		 Intent intent=getIntent();
		 AppID = intent.getStringExtra("appId");		 
		 GOODS_ID = intent.getStringExtra("goodsId");
 
		 IAPLibSetting libSetting = new IAPLibSetting();
	
		 libSetting.AppID = AppID; 
		 libSetting.BP_IP = BP_IP;
		 libSetting.BP_Port = BP_Port;
		 libSetting.ClientListener = mClientListener;
		 
		 // mClientListener is a field initializer, so it already exists when the setting is built;
		 // the library must be initialized before popPurchaseDlg is called.
		 IAPLibInit(libSetting);
			 
		 // Only an empty goods id ends here, with no dialog shown; the caller is told through
		 // purchaseClose.
		 if("".equals(GOODS_ID))
			 	{
			 		this.finish();
					Beldelin.purchaseClose("Tstore onCreate");
			    }
		 else
		 {
			 CreateTID();
			 //弹出购买对话框
			 popPurchaseDlg(GOODS_ID, null, CURRENT_TID, null);
						
		 }
	 } 
	
	IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener()
	{ 
		public void onItemPurchaseComplete() {
			// Shows a non-cancelable progress dialog while sendItemUse reports the item as used;
			// the reply arrives in onItemUseQuery.
			progressDialog = ProgressDialog.show(TStoreActivity.this, "데이터 전송중...", "T-store소멸 아이템을 연락", true, false);
			sendItemUse(GOODS_ID);
		}
		public void onError(int errorCode, int result_code) {
			// Errors are not handled here.
		}
	
		public void onItemUseQuery(ItemUse itemUse) {
			if( progressDialog != null )
			{
				progressDialog.dismiss();				
				progressDialog = null;
			}
			//tstore购买完成回调
			Beldelin.tStorePurchasePlatForm(AppID, GOODS_ID, CURRENT_TID, Beldelin.PAY_PARTENERS_ORDER_ID, new Beldelin.PurchaseListener(){

					@Override
					public void onComplete(int resultCode, String data) {

						// Result code 0 is success; any other code first saves the purchase
						// through doSaveUnFinishedTStroePurchase, using the same four values that
						// were just reported.
						if(0 == resultCode){
							BeldelinUtil.logd(TAG, ":tStorePurchasePlatForm:Beldelin T-STORE Pay Success.");
							ShowToast(getApplicationContext(), "Pay Success.");
						}else{
							Beldelin.doSaveUnFinishedTStroePurchase(AppID, GOODS_ID, CURRENT_TID, Beldelin.PAY_PARTENERS_ORDER_ID);	
							BeldelinUtil.logd(TAG, ":tStorePurchasePlatForm:Beldelin T-STORE Pay error."+data);
						}
						// Runs for both outcomes, so the activity closes once the report has
						// returned.
						TStoreActivity.this.finish();
						Beldelin.purchaseClose("Tstore onItemUseQuery");
					}
			});
		}

		public void onItemAuthInfo(ItemAuthInfo itemAuthInfo) {
			if(itemAuthInfo.pToken != null) {
				Log.i("Sample", new String(itemAuthInfo.pToken));
			}
		}

		public Boolean onItemQueryComplete() {
			return true;
		}

		public void onWholeQuery(ItemAuth[] itemlist) {
			String strOut = "";
			
			int count = itemlist.length;
			
			for(int i = 0; i < count; i++) {
				strOut += itemlist[i].pId + " : " + itemlist[i].pName + "\n";
			}
		}

		// This and each dialog callback below end the purchase the same way and differ only in the
		// tag passed to purchaseClose.
		public void onDlgPurchaseCancel() {
			TStoreActivity.this.finish();
			Beldelin.purchaseClose("Tstore onDlgPurchaseCancel");
		}

		public void onDlgAutoPurchaseInfoCancel() {
			TStoreActivity.this.finish();
			Beldelin.purchaseClose("Tstore onDlgAutoPurchaseInfoCancel");
		}

		public void onDlgError() {
			TStoreActivity.this.finish();
			Beldelin.purchaseClose("Tstore onDlgError");
		}

		public void onJoinDialogCancel() {
			TStoreActivity.this.finish();
			Beldelin.purchaseClose("Tstore onJoinDialogCancel");
		}

		public void onJuminNumberDlgCancel() {
			TStoreActivity.this.finish();
			Beldelin.purchaseClose("Tstore onJuminNumberDlgCancel");
		}
		
		public void onPurchaseDismiss() {
			TStoreActivity.this.finish();
			Beldelin.purchaseClose("Tstore onPurchaseDismiss");
		}
		
	};	
}
