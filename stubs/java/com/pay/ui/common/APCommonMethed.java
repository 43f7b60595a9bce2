package com.pay.ui.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the billing SDK's UI helpers: a toast of the string, followed by the text.
 */
public class APCommonMethed {

	public static void showToast(Context context, int id, String text, boolean longTime) {
		Toast.makeText(context, context.getString(id) + text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
