/*
 * Answers two device questions. isWifiConnected is true only when an active network exists, is
 * connected and is Wi-Fi; no active network gives false. getSubscriberId turns a null id into "".
 */
package com.velvovio.linkwoflowsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class PhoneBaseUtil {
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**手机卡串号，取不到时返回""**/
	public static String getSubscriberId(Context context) {
		String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		return id == null ? "" : id;
	}
}
