package com.BrileZa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.unionpay.UPPayAssist.UPPayAssist;

/**
 * 
 * @ClassName: CUPNoCardPayUtil 
 * @Description: 控件接口调用工具类
 *               主要是实现判断控件版本、启动支付控件
 */
public class CUPNoCardPayUtil {
	
	/**
	 * 启动控件银联支付函数
	 * @param activity  运行环境的Activity
	 * @param orderInfo 订单信息
	 */
	public static int startPay(final Activity activity, String orderInfo)
	{
		int ret = -1;
		
		//判断控件版本
		boolean bResult = checkPluginVersion(activity);
		if(bResult == true)
		{	
			//检查控件版本失败
			//需要升级控件
			DialogInterface.OnClickListener clickedOk = new DialogInterface.OnClickListener()
			{			
				public void onClick(DialogInterface dialog,
						int which)
				{
					if(dialog instanceof AlertDialog)
					{
						UPPayAssist.installUPPayPlugin(activity);
					}					
				}			
			};		
			DialogInterface.OnClickListener clickedCancel = new DialogInterface.OnClickListener()
			{
				
				public void onClick(DialogInterface dialog,
						int which)
				{					
					if(dialog instanceof AlertDialog)
					{
					}					
				}			
			};
		
			//弹出提示
			String msg = "银联安全支付控件未被正确安装或控件版本太旧，检查并重新安装";
			showAlertDlg(activity, null, msg, "确定", clickedOk, "取消", clickedCancel);
			ret = -1;
		}
		else
		{
			//检查控件版本成功
			//调用函数，启动支付		
			
			Log.i("devuser","orderInfo="+orderInfo);
			ret = UPPayAssist.test(activity,"0001", "00000001",orderInfo );
		
			//检查返回结果
			if(ret == -1)
			{
				//函数调用失败
				//需要升级控件
				DialogInterface.OnClickListener clickedOk = new DialogInterface.OnClickListener()
				{			
					public void onClick(DialogInterface dialog,
							int which)
					{
						if(dialog instanceof AlertDialog)
						{
							UPPayAssist.installUPPayPlugin(activity);
						}					
					}			
				};		
				DialogInterface.OnClickListener clickedCancel = new DialogInterface.OnClickListener()
				{
					
					public void onClick(DialogInterface dialog,
							int which)
					{					
						if(dialog instanceof AlertDialog)
						{
						}					
					}			
				};
			
				//弹出提示
				String msg = "银联安全支付控件未被正确安装，检查并重新安装";
				showAlertDlg(activity, null, msg, "确定", clickedOk, "取消", clickedCancel);
				ret = -1;
			}
		}
		
		return ret;
	}
	
	/**
	 *
	 * @Description: 检查插件版本是否过旧是否需要升级
	 * @param activity 运行环境的Activity
	 * @return boolean类型，true表示需要升级， false表示不需要
	 */
	private static boolean checkPluginVersion(Activity activity)
	{		
		boolean ret = true;
		int minVersionCode = 26;
		String pkgName = "com.unionpay.uppay";
		PackageManager packageManager = activity.getPackageManager();
		//检查手机中银联安全支付控件apk的信息，未安装时抛出NameNotFoundException
		try
		{
			PackageInfo pkgInfo = packageManager.getPackageInfo(pkgName,
					PackageManager.GET_SIGNATURES | PackageManager.GET_PERMISSIONS);
			//检查安全支付控件版本
			if(pkgInfo.versionCode < minVersionCode)
			{					
				ret = true;
			}
			else
			{					
				ret = false;
			}
		}
		catch(PackageManager.NameNotFoundException e)
		{
			//控件未安装，需要安装
			ret = true;
		}		
		return ret;
	}
	/**
	 * @param context 		The context to use
	 * @param title   		The title of the dialog box
	 * @param msg 			The message to be displayed in the dialog box
	 * @param okButton 		The text to be displayed on the "OK" button
	 * @param clickedOk 	The call back function to be triggered when the "Ok" button is clicked
	 * @param cancelButton 	The text to be displayed on the "Cancel" button
	 * @param clickedCancel The call back function to be triggered when the "Cancel" button is clicked
	 */
	public static void showAlertDlg(Context context, String title, String msg, 
			String okButton, DialogInterface.OnClickListener clickedOk, String cancelButton, DialogInterface.OnClickListener clickedCancel)
	{
		AlertDialog.Builder builer = new AlertDialog.Builder(context);
		
		if(title != null)
		{			
			if(title.length() > 0)
			{	
				builer.setTitle(title);
			}
		}
		
		if(msg != null)
		{			
			if(msg.length() > 0)
			{
				builer.setMessage(msg);	
			}
		}
		
		if(okButton != null)
		{
			if(clickedOk != null)
			{
				builer.setPositiveButton(okButton, clickedOk);
			}
		}
		
		if(cancelButton != null)
		{
			if(clickedCancel != null)
			{
				builer.setNegativeButton(cancelButton, clickedCancel);
			}			
		}
				
		AlertDialog adlg = builer.create();
		adlg.show();
	}
	


}
