/*
 * Starts ordering in the way the activity's orderMethod names: "0" sends the prepared SMS and "1"
 * opens the WAP page; null or any other value does nothing.
 */
package com.velvovio.linkwoflowsdk;

import android.view.View;

/**订购：0发短信，1打开wap订购页**/
class OrderClickListener implements View.OnClickListener {
	private FreeFlowSettingActivity activity;

	OrderClickListener(FreeFlowSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if ("0".equals(activity.orderMethod)) {
			activity.sendSMS(activity.smsNumber, activity.smsText);
		} else if ("1".equals(activity.orderMethod)) {
			FreeFlowSettingActivity.startWapOrder(activity, activity.orderUrl);
		}
	}
}
