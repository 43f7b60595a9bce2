/*
 * Runs as a started service that checks each start request and either introduces the free-flow
 * offer or sends an order. Starts go ahead only while the stored switch is "" or "on" and the
 * phone is not on Wi-Fi, and the request must carry a gamecode. The first such start registers
 * orderReceiver and opens PromotActivity. Later starts run SendOrderTask on a new thread, but only
 * when a phone number is stored, the subscriber id matches the stored one and the switch is on.
 * Each refusal is broadcast as no_remission_flow with a desc text.
 */
package com.velvovio.linkwoflowsdk;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class GameFlowService extends Service {
	Context context = this;
	/**
	 * False until onStartCommand has passed every check once in this instance; it decides the
	 * single receiver registration and whether PromotActivity or SendOrderTask runs.
	 */
	private boolean started = false;
	boolean ready = false;
	boolean isLast;
    /**
     * Static so that other classes in the package, such as FreeFlowSettingActivity.getDetail, can
     * read the values from the latest start.
     */
    protected static String    gamecode;       //游戏代码
    protected static String    keys;           //游戏计费点代码
    String    connectServerIp;//连接的服务器地址
    String    connectIpPort;//连接的服务器端口
    private String onOffStatus;
	protected static final String FLOW_PLAYERID = "LinkWoFlowSDK_playerid";//玩家手机号
	protected static final String FLOW_PLAYERSI = "LinkWoFlowSDK_playersi";//玩家手机串号
	protected static final String FLOW_ON_OFF_STATUS = "LinkWoFlowSDK_onOffStatus";//开关状态

	/**
	 * Lets other classes in the package set ready on a given service instance.
	 */
	static void markReady(GameFlowService service, boolean value) {
		service.ready = value;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		started = false;
		ready =false;
		onOffStatus = DataTool.getShareData(GameFlowService.this, FLOW_ON_OFF_STATUS);
		// A switch that has never been saved defaults to "on" and is stored, so later reads see
		// "on".
		if(onOffStatus.equals(""))
		{
			onOffStatus = "on";
			DataTool.setShareData(GameFlowService.this, FLOW_ON_OFF_STATUS, onOffStatus);
		}
	}
	
	@Override
    public void onDestroy() 
    {
    	super.onDestroy();
    	try{
    		// Throws if orderReceiver was never registered, which happens when every start
    		// returned early; the exception is caught and printed.
    		unregisterReceiver(orderReceiver);
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    }

	@Override
	public int	onStartCommand(Intent intentUI, int flags, int startId)
	{
		 Log.e("GameFlowService","onStartCommand");
		 onOffStatus = DataTool.getShareData(GameFlowService.this, FLOW_ON_OFF_STATUS);
		 if("".equals(onOffStatus) || "on".equals(onOffStatus))//如果开关数据没有初始化  或者  是开状态的时候进行后续操作
		 {
			Log.e("GameFlowService","开关打开");
				// Checked before gamecode is read, so on Wi-Fi the static gamecode and keys keep
				// their earlier values.
				if(PhoneBaseUtil.isWifiConnected(context)){//如果是wifi
					int resId = ResourceTool.GetResourceId(GameFlowService.this, "linkwoflow_user_wifi", "string");
					String desc = getResources().getString(resId);
					Intent intentAlert = new Intent("no_remission_flow");
					intentAlert.putExtra("desc", desc);
					sendBroadcast(intentAlert);
					 return START_NOT_STICKY;
				}
				else
				{
					Log.e("GameFlowService","3G网络");
				}
			gamecode = intentUI.getStringExtra("gamecode");   //游戏代码
			if(gamecode==null||"".equals(gamecode))
			{
				int resId = ResourceTool.GetResourceId(GameFlowService.this, "linkwoflow_goodcode_null", "string");
				String desc = getResources().getString(resId);
				Intent intentAlert = new Intent("no_remission_flow");
				intentAlert.putExtra("desc", desc);
				sendBroadcast(intentAlert);
				 return START_NOT_STICKY;
			}
			Log.e("GameFlowService","gamecode不为空" );
			//注册订单侦测广播接收器（服务运行期间只注册一次）
			IntentFilter filter = new IntentFilter();
			filter.addAction("detection_order");
			// Registration happens only while started is false and started becomes true only at
			// the end of this branch, so the receiver is registered once.
			if(!started) registerReceiver(orderReceiver, filter);
			
			keys = intentUI.getStringExtra("keys");         //游戏计费点代码
			connectServerIp = intentUI.getStringExtra("connectserverip");//连接的服务器地址
			connectIpPort = intentUI.getStringExtra("connectipport");//连接的服务器端口
			// IsLast defaults to true when the extra is missing.
			isLast = intentUI.getBooleanExtra("IsLast", true);
		 if(started){//如果已经开始监控，直接进行侦测操作
			 Log.e("GameFlowService","开始线程" );
				String playersi = PhoneBaseUtil.getSubscriberId(this);
				String playersiLocal = DataTool.getShareData(GameFlowService.this,FLOW_PLAYERSI);;
				String onOffStatus = DataTool.getShareData(GameFlowService.this, FLOW_ON_OFF_STATUS);
				if("".equals(DataTool.getShareData(GameFlowService.this, FLOW_PLAYERID)) || playersi.equals(playersiLocal) == false || "on".equals(onOffStatus) == false)//无法获取手机号码  或者  本地存储的手机串号和现在的串号不相等  或者  开关未打开
				{
					return START_NOT_STICKY;//如果仍然没有手机号码直接退出
				}
				Map<String,Object> tempMap = new HashMap<String, Object>();
				tempMap.put("gamecode", gamecode);
				tempMap.put("keys", keys);
				tempMap.put("connectserverip", connectServerIp);
				tempMap.put("connectipport", connectIpPort);
				tempMap.put("IsLast", isLast);
				// The values are copied into a map, so the task works on what this start supplied.
				new Thread(new SendOrderTask(GameFlowService.this,tempMap)).start();
		}else{
			// The first start that passes every check opens PromotActivity with the gamecode as
			// softcode, instead of sending an order.
			Log.e("GameFlowService","显示Activity" );
			Intent intent = new Intent(context,PromotActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Bundle bundle = new Bundle();
			bundle.putString("softcode", gamecode);
			bundle.putString("keys", keys);
			intent.putExtras(bundle);
			
			context.startActivity(intent);
		}
			started = true;
		 }else
		 {
			 int resId = ResourceTool.GetResourceId(GameFlowService.this, "linkwoflow_freeflow_off", "string");
			String desc = getResources().getString(resId);
			Intent intentAlert = new Intent("no_remission_flow");
			intentAlert.putExtra("desc", desc);
			sendBroadcast(intentAlert);
		 }
			 
		// Every path returns START_NOT_STICKY, so the system does not recreate the service after
		// killing it.
		return START_NOT_STICKY;
	}
	
	 private BroadcastReceiver orderReceiver = new OrderReceiver(GameFlowService.this);
}
