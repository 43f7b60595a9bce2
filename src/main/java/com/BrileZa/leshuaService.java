/*
 * Waits as a started service until the payment plug-in is usable, then resumes the saved order.
 * onCreate registers for package added and replaced broadcasts. The start command and each of
 * those broadcasts run the same check, and onDestroy unregisters the receiver.
 */
package com.BrileZa;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * 安装银联控件的提示之后启动：控件装好后继续支付保存的订单，然后停止。
 */
public class leshuaService extends Service {

	private final BroadcastReceiver installReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			resumeWhenInstalled();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addDataScheme("package");
		registerReceiver(installReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		resumeWhenInstalled();
		// If the system kills the service it is not restarted by itself, so the wait ends with the
		// process.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(installReceiver);
	}

	private void resumeWhenInstalled() {
		// A true result means the plug-in is still not usable, so the service stays alive for the
		// next package broadcast; otherwise it pays once and stops itself.
		if (leshuPayUtil.checkPluginVersion(this)) {
			return; // 还没装好或版本太旧，等安装或更新广播
		}
		leshuPayUtil.pay();
		stopSelf();
	}
}
