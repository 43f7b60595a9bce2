/*
 * Reacts to the server result for the phone-number dialog; code 2 expects its toast text as a
 * String in obj, and codes other than 1 and 2 are ignored.
 */
package com.velvovio.linkwoflowsdk;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**服务器返回结果处理：2关闭等待框并提示，1关闭对话框**/
class DialogMessageHandler extends Handler {
	private EnterPhoneNumberDialog dialog;

	DialogMessageHandler(EnterPhoneNumberDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2) {
			dialog.progressDialog.dismiss();
			Toast.makeText(dialog.activity, (String) msg.obj, Toast.LENGTH_LONG).show();
		} else if (msg.what == 1) {
			dialog.dismiss();
		}
	}
}
