/*
 * Tracks one outgoing SMS through four states. setSmsInfo stores the number and text. start
 * registers a one-shot receiver on ActivityMain.instance and sends the message. getStatus is then
 * polled for the result.
 */
package com.tencent.qqyujian;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

/**
 * 发送一条短信，并从发送结果广播得到状态。
 */
public class MySmsManager {

	public static final int STATUS_IDLE = 0;
	public static final int STATUS_SENDING = 1;
	public static final int STATUS_SENT = 2;
	public static final int STATUS_FAILED = 3;
	private static final String ACTION_SENT = "com.tencent.qqyujian.SMS_SENT";

	private String mNumber;
	private String mContent;
	private int mStatus = STATUS_IDLE;

	public void setSmsInfo(String number, String content) {
		mNumber = number;
		mContent = content;
	}

	public void start() {
		Context context = ActivityMain.instance;
		// The receiver unregisters itself after the first sent report, so each start needs its own
		// registration before sending.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				mStatus = getResultCode() == Activity.RESULT_OK ? STATUS_SENT : STATUS_FAILED;
				c.unregisterReceiver(this);
			}
		}, new IntentFilter(ACTION_SENT));
		// Set to sending before the send, so a poller never sees idle between the call and the
		// result broadcast.
		mStatus = STATUS_SENDING;
		PendingIntent sent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_SENT), 0);
		SmsManager.getDefault().sendTextMessage(mNumber, null, mContent, sent, null);
	}

	public int getStatus() {
		return mStatus;
	}
}
