package com.pay.tool;

import android.content.Context;

/**
 * Stand-in for the billing SDK's helpers: a string's id by its name.
 */
public class APCommMethod {

	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
