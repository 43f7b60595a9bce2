/*
 * Launches the UnionPay plugin for an order string. startPay stores the activity, order and
 * environment in static fields, checks the installed plugin's version, and then either calls pay
 * or shows a dialog offering to install the plugin. The static fields are shared with pay and with
 * the dialog click listeners, which run later, so a second startPay before a click replaces the
 * activity they use. It returns -1 whenever a dialog is shown and 0 when the plugin was started.
 */
package com.BrileZa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.unionpay.UPPayAssistEx;

public class leshuPayUtil {
	/**
	 *################################################
	 * 启动银联支付控件
	 * 商户只需调用startPay()接口即可完成银联金融组件的调用
	 * ##################################################
	 */
				
	public static Activity finalActivity = null;		//商户的主Activity
	public static String finalOrderInfo = null;;		//商户请求交易流水号成功后返回的TN
	public static boolean finalEnv = true;				//环境参数，商户接入真实环境时上值true，接入测试环境时上值为false

	/**
	 * Both failure paths return -1 and show a dialog whose OK button runs installUPPayPlugin and
	 * starts leshuaService. Cancel does nothing beyond the dialog's own dismissal.
	 */
	public static int startPay(Activity activity, String orderInfo,boolean booEnv) {
		finalActivity = activity;
		finalOrderInfo = orderInfo;
		finalEnv = booEnv;
		// true means the plugin is missing or older than the minimum, so the install dialog is
		// shown instead of paying.
		boolean bResult = checkPluginVersion(activity);
		if(bResult) {
			DialogInterface.OnClickListener clickedOk = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UPPayAssistEx.installUPPayPlugin(finalActivity);
					
					Intent intent = new Intent(finalActivity, leshuaService.class);
					finalActivity.startService(intent);

				}
			};
			DialogInterface.OnClickListener clickedCancel = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(dialog instanceof AlertDialog) {
						//cancel
					};
				}
			};

			String msg = "银联安全支付控件未被正确安装或控件版本太旧，检查并重新安装";
			showAlertDlg(finalActivity, null, msg, "确定", clickedOk, "取消", clickedCancel);
			return -1;
		}
		else {
			Log.i("gifttang", "orderInfo="+orderInfo);
			// Reached only with a new enough plugin. If the plugin still reports -1, the user gets
			// the install dialog with a shorter message.
			if (-1 == pay()) {
				DialogInterface.OnClickListener clickedOk = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The check always passes, because showAlertDlg builds an AlertDialog, so
						// OK always installs and starts the service.
						if(dialog instanceof AlertDialog) {
							UPPayAssistEx.installUPPayPlugin(finalActivity);
							Intent intent = new Intent(finalActivity, leshuaService.class);
							finalActivity.startService(intent);
						};
					}
				};
				DialogInterface.OnClickListener clickedCancel = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(dialog instanceof AlertDialog) {
							//cancel
						};
					}
				};

				String msg = "银联安全支付控件未被正确安装，检查并重新安装";
				showAlertDlg(activity, null, msg, "确定", clickedOk, "取消", clickedCancel);
				return -1;
			}
		}
		return 0;
	}

	// 调用银联控件发起支付，两种环境使用相同的参数
	public static int pay() {
		String payway = "00";
	    // Both branches make the identical call, so finalEnv does not change the request. The "00"
	    // string is passed through unchanged.
	    if(finalEnv)
	    	return UPPayAssistEx.startPay(finalActivity, null, null, finalOrderInfo, payway);
	    else
	    	return UPPayAssistEx.startPay(finalActivity, null, null, finalOrderInfo, payway);
	}

	// 检查控件版本，未安装或版本过低时返回true
	static boolean checkPluginVersion(Context activity) {
		// An installed package whose versionCode is below 33 counts as too old: versionCode 32
		// returns true, 33 returns false.
		int minVersionCode = 33;
		
		PackageManager pm = activity.getPackageManager();
		boolean ret = true;//是否需要安装银联的安全插件
		try {
			//根据packagename来获取包的信息
			PackageInfo pkgInfo = pm.getPackageInfo(leshuaConfig.getUnionAppName(), PackageManager.GET_SIGNATURES | PackageManager.GET_PERMISSIONS);
			if (pkgInfo.versionCode < minVersionCode) {
				ret = true;
			}
			else {
				ret = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			ret = true;
			//包不存在时视为需要安装
		}
		return ret;
	}

	// 自动对话框
	public static void showAlertDlg(Context context, String title, String msg,
			String okButton, DialogInterface.OnClickListener clickedOk, String cancelButton,
			DialogInterface.OnClickListener clickedCancel) {
		AlertDialog.Builder builer = new AlertDialog.Builder(context);

		// A null or empty title or message is left off. Each button is added only when both its
		// label and its listener are non-null.
		if (title != null && title.length() > 0) {
			builer.setTitle(title);
		}
		if (msg != null && msg.length() > 0) {
			builer.setMessage(msg);
		}

		if (okButton != null && clickedOk != null) {
			builer.setPositiveButton(okButton, clickedOk);
		}

		if (cancelButton != null && clickedCancel != null) {
			builer.setNegativeButton(cancelButton, clickedCancel);
		}
		AlertDialog adlg = builer.create();
		adlg.show();
	}
	
}
