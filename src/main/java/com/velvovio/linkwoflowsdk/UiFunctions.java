/*
 * Updates the wait dialog's text every time, but shows the dialog only if it is hidden and the
 * activity is not finishing.
 */
package com.velvovio.linkwoflowsdk;

import android.app.Activity;
import android.app.ProgressDialog;

public class UiFunctions {
	/**显示带该提示的等待框**/
	public static void startWaitDialog(String message, ProgressDialog dialog, Activity activity) {
		dialog.setMessage(message);
		if (!dialog.isShowing() && !activity.isFinishing()) {
			dialog.show();
		}
	}
}
