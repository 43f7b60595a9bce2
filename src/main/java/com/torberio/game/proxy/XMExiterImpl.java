/*
 * Shows a dialog that lets the tester pick which exit outcome to report to the callback. Closing
 * it without pressing a button calls neither callback method.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 弹出对话框，让用户选择要模拟的退出行为
 */
public class XMExiterImpl implements XMExiter {
	@Override
	public void exit(Activity context, final XMExitCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("退出").setMessage("请选择需要模拟的退出行为");
		builder.setNegativeButton("由渠道退出界面退出",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reports that the channel's own exit screen handled the exit.
						callback.onExit();
					}
				});
		builder.setPositiveButton("渠道未提供退出界面",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reports that the channel gave no exit screen, so the game must handle
						// exit itself.
						callback.onNo3rdExiterProvide();
					}
				});
		builder.show();
	}

}
