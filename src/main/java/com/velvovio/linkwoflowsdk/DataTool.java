/*
 * Reads and writes string values in the private LinkWoFlowSDK preferences; writes use commit, so
 * they are stored when setShareData returns.
 */
package com.velvovio.linkwoflowsdk;

import android.content.Context;

public class DataTool {
	private static final String SHARE_NAME = "LinkWoFlowSDK";

	/**未设置时返回""**/
	public static String getShareData(Context context, String key) {
		return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void setShareData(Context context, String key, String value) {
		context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
