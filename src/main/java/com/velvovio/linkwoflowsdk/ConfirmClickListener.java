/*
 * Validates the entered phone number; if it is valid, stores it on the dialog, shows progress and
 * requests a verification code off the main thread.
 */
package com.velvovio.linkwoflowsdk;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**确定：检查手机号，再在后台向服务器请求验证码**/
class ConfirmClickListener implements View.OnClickListener {
	private EnterPhoneNumberDialog dialog;
	private EditText phoneNumberText;

	ConfirmClickListener(EnterPhoneNumberDialog dialog, EditText phoneNumberText) {
		this.dialog = dialog;
		this.phoneNumberText = phoneNumberText;
	}

	@Override
	public void onClick(View v) {
		String number = phoneNumberText.getText().toString().trim();
		// After trimming, the text must be exactly 11 digits starting with 1: 12345678901 passes,
		// while 2345678901 fails and shows the error toast.
		if (!number.matches("1[0-9]{10}")) {
			int resId = ResourceTool.GetResourceId(dialog.activity, "linkwoflow_phonenum_error", "string");
			Toast.makeText(dialog.activity, resId, Toast.LENGTH_LONG).show();
			return;
		}
		dialog.phoneNumber = number;
		dialog.progressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				EnterPhoneNumberDialog.requestVerificationCode(dialog);
			}
		}).start();
	}
}
