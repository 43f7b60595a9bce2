/*
 * Click handler that passes the code typed by the user to the activity for verification.
 */
package com.pay.ui.qdsafe;

import android.text.TextUtils;
import android.view.View;

import com.pay.tool.APCommMethod;
import com.pay.ui.common.APCommonMethed;

final class VerifyCodeClickListener implements View.OnClickListener {
	private APSmmActivity activity;

	VerifyCodeClickListener(APSmmActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String msgCode = activity.vercodeEdit.getText().toString();
		// Empty or null text shows an error toast and makes no verify call. Whitespace-only text
		// is not empty and is sent on.
		if (TextUtils.isEmpty(msgCode)) {
			APCommonMethed.showToast(activity, APCommMethod.getStringId(
					activity, "unipay_vercode_error"), "", false);
		} else {
			APSmmActivity.verifyCode(activity, msgCode);
		}
	}
}
