/*
 * Looks up resource ids by name and type in the app's own package; unknown names give 0.
 */
package com.velvovio.linkwoflowsdk;

import android.content.Context;

public class ResourceTool {
	/**按名称取本应用包里的资源id**/
	public static int GetResourceId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
