/*
 * Handles one broadcast like a self-unregistering receiver, but tolerates already being
 * unregistered. The failure is only logged, and the callback task is still queued on the shared
 * TaskExecutor.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.common.TaskExecutor;
import com.tencent.android.tpush.logging.TLog;

final class SafeCallbackReceiver extends BroadcastReceiver {
    final XGIOperateCallback callback;

    SafeCallbackReceiver(XGIOperateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // unregisterReceiver throws when this receiver is not registered. Catching it here keeps
        // the callback task below from being skipped.
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            TLog.e("TPush", "unregister an unregister receiver : " + e);
        }
        // Runs even after a failed unregister, so each delivered broadcast queues one callback
        // task.
        TaskExecutor.getInstance().execute(new OperateCallbackTask(callback, context, intent, 1));
    }
}
