/*
 * Click handler for the send-code button: records the send time, asks the activity to request a
 * code and starts its countdown.
 */
package com.pay.ui.qdsafe;

import android.view.View;

import com.pay.tool.APPassWordTools;

final class SendCodeClickListener implements View.OnClickListener {
	private APSmmActivity activity;

	SendCodeClickListener(APSmmActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Stored in a static field of APPassWordTools, so the value is shared process-wide.
		APPassWordTools.sendTime = System.currentTimeMillis();
		System.out.println("click time=" + APPassWordTools.sendTime);
		APSmmActivity.requestCode(activity);
		APSmmActivity.startCountDown(activity);
		// The button is disabled to block repeat requests, then the activity's timer runnable is
		// posted to its handler.
		activity.sendButton.setEnabled(false);
		activity.handler.post(activity.timerRunnable);
	}
}
