/*
 * Receiver that handles one broadcast. On delivery it unregisters itself and hands the Intent and
 * stored callback to an OperateCallbackTask on the shared TaskExecutor.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.common.TaskExecutor;
import com.tencent.android.tpush.logging.TLog;

final class OneShotCallbackReceiver extends BroadcastReceiver {
    final XGIOperateCallback callback;

    OneShotCallbackReceiver(XGIOperateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        TLog.d("TPush", ">>> register call back to " + context.getPackageName());
        // Unregistering first keeps later broadcasts from reaching this callback. If the receiver
        // is not registered, this throws and the task is never queued.
        context.unregisterReceiver(this);
        TaskExecutor.getInstance().execute(new OperateCallbackTask(callback, context, intent, 1));
    }
}
