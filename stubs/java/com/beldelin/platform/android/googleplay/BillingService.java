package com.beldelin.platform.android.googleplay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Stand-in for the store billing glue's service: billing is supported where a Market billing
 * service is installed, a request goes through where it can be bound, and the store's answer to
 * every request comes later, on the main thread: cancelled, so nothing is paid.
 */
public class BillingService {

	private static final String BIND = "com.android.vending.billing.MarketBillingService.BIND";

	private Context mContext;
	private boolean mBound = false;
	private final ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		public void onServiceDisconnected(ComponentName name) {
		}
	};

	public static class RequestPurchase {
		public final String mProductId;

		RequestPurchase(String productId) {
			mProductId = productId;
		}
	}

	public static class RestoreTransactions {
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public boolean checkBillingSupported() {
		return mContext.getPackageManager().resolveService(new Intent(BIND).setPackage("com.android.vending"), 0) != null;
	}

	public boolean requestPurchase(String productId, String itemType, String developerPayload) {
		mBound = mContext.bindService(new Intent(BIND).setPackage("com.android.vending"), mConnection, Context.BIND_AUTO_CREATE);
		if (!mBound) {
			return false;
		}
		final RequestPurchase request = new RequestPurchase(productId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				ResponseHandler.responseCodeReceived(request, Consts.ResponseCode.RESULT_USER_CANCELED);
			}
		});
		return true;
	}

	public void unbind() {
		if (mBound) {
			mContext.unbindService(mConnection);
			mBound = false;
		}
	}
}
