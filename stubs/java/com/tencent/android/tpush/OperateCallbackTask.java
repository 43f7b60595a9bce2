package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the push SDK's callback task: hands the broadcast's result to the callback, onSuccess
 * when its "code" is 0, onFail with the code and "msg" otherwise; "data" goes to either.
 */
class OperateCallbackTask implements Runnable {
	private final XGIOperateCallback callback;
	private final Intent intent;
	private final int flag;

	OperateCallbackTask(XGIOperateCallback callback, Context context, Intent intent, int flag) {
		this.callback = callback;
		this.intent = intent;
		this.flag = flag;
	}

	@Override
	public void run() {
		int code = intent.getIntExtra("code", 0);
		if (code == 0) {
			callback.onSuccess(intent.getStringExtra("data"), flag);
		} else {
			callback.onFail(intent.getStringExtra("data"), code, intent.getStringExtra("msg"));
		}
	}
}
