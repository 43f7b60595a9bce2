/*
 * Closes the phone-number dialog, then finishes the activity that owns it, so that screen ends
 * too.
 */
package com.velvovio.linkwoflowsdk;

import android.view.View;

/**取消：关闭对话框和它的界面**/
class CancelClickListener implements View.OnClickListener {
	private EnterPhoneNumberDialog dialog;

	CancelClickListener(EnterPhoneNumberDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		dialog.activity.finish();
	}
}
