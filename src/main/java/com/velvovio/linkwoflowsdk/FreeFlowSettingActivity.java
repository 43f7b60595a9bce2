/*
 * Shows the free-flow settings screen: a stored on/off switch, product and order descriptions
 * loaded from the server, and an order button. onCreate reads the switch state from shared data,
 * starts a wait dialog and runs detailRunnable on a new thread. getDetail posts its results to
 * DetailHandler as message codes: 0 when a reply arrives, 1 with an errorStr bundle, 2 when
 * loaded, 3 when no order method is given. It leaves orderMethod, smsNumber, smsText and orderUrl
 * in fields for ordering by SMS or by a web page. onDestroy compares the switch with its value on
 * entry; if it went from off to on, it stops GameFlowService and broadcasts the change.
 */
package com.velvovio.linkwoflowsdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FreeFlowSettingActivity extends Activity {
	/**打开wap订购界面**/
	static void startWapOrder(FreeFlowSettingActivity activity, String wapUrl) {
		Intent intent = new Intent();
		intent.setClass(activity, GameFlowOrderActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("wapUrl", wapUrl);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int resId = ResourceTool.GetResourceId(this, "linkwoflow_setting", "layout");
		setContentView( resId);
		produceIntroText = (TextView) findViewById(ResourceTool.GetResourceId(this, "linkwoflow_setting_produce_introduce_text", "id"));
		orderIntroText = (TextView) findViewById(ResourceTool.GetResourceId(this, "linkwoflow_setting_order_introduce_text", "id"));
		switchImage = (ImageView)findViewById(ResourceTool.GetResourceId(this, "linkwoflow_setting_switch_image", "id"));
		orderButton = (Button)findViewById(ResourceTool.GetResourceId(this, "linkwoflow_order_button", "id"));
		
		// Both fields start from the same stored value; onOffStatus is package-visible so other
		// classes can change it, while initialOnOffStatus keeps the entry value for onDestroy.
		onOffStatus = DataTool.getShareData(FreeFlowSettingActivity.this, GameFlowService.FLOW_ON_OFF_STATUS);
		initialOnOffStatus = DataTool.getShareData(FreeFlowSettingActivity.this, GameFlowService.FLOW_ON_OFF_STATUS);
		// An empty stored status counts as on and is saved, as GameFlowService.onCreate also does;
		// any value other than "" or "on" shows the off drawable.
		if("".equals(onOffStatus))
		{
			onOffStatus = "on";
			DataTool.setShareData(FreeFlowSettingActivity.this, GameFlowService.FLOW_ON_OFF_STATUS, onOffStatus);
			int resId5 = ResourceTool.GetResourceId(this, "linkwoflow_setting_switch_on", "drawable");
			switchImage.setBackgroundDrawable(getResources().getDrawable(resId5));
		}else if("on".equals(onOffStatus))
		{
			int resId5 = ResourceTool.GetResourceId(this, "linkwoflow_setting_switch_on", "drawable");
			switchImage.setBackgroundDrawable(getResources().getDrawable(resId5));
		}else
		{
			int resId5 = ResourceTool.GetResourceId(this, "linkwoflow_setting_switch_off", "drawable");
			switchImage.setBackgroundDrawable(getResources().getDrawable(resId5));
		}
		switchImage.setOnClickListener(new SwitchClickListener(FreeFlowSettingActivity.this));
		orderButton.setOnClickListener(new OrderClickListener(FreeFlowSettingActivity.this));
		
		// The wait dialog is shown before the background thread starts, so the screen stays
		// covered while the details load.
		waitDialog = new ProgressDialog(this);    
		UiFunctions.startWaitDialog("加载中",waitDialog,this);
		new Thread(detailRunnable).start();
	}
	
	/**Activity销毁时调用的函数**/
	@Override
    protected void onDestroy() 
    {
    	super.onDestroy();
    	// Reads the stored status again rather than the field, so whatever was saved while the
    	// screen was open decides.
    	String currentOnOffStatus = DataTool.getShareData(FreeFlowSettingActivity.this, GameFlowService.FLOW_ON_OFF_STATUS);
    	if("off".equals(initialOnOffStatus) && "on".equals(currentOnOffStatus))//只在开关从关闭变为打开时才通知
    	{
        	// Only an off-to-on change between entering and leaving gets here; an on-to-off or
        	// unchanged switch stops nothing and sends nothing.
        	Intent stopIntent = new Intent(FreeFlowSettingActivity.this, GameFlowService.class);
    		FreeFlowSettingActivity.this.stopService(stopIntent);
    		Intent intent = new Intent("folwOnOff_off_to_on");
    		FreeFlowSettingActivity.this.sendBroadcast(intent);
    	}
    	// unregisterReceiver throws if smsReceiver was never registered or has already
    	// unregistered itself in onReceive; the empty catch ignores that.
    	try{
    		unregisterReceiver(smsReceiver);//离开时仍在等短信发送结果
    	}catch(Exception ex)
    	{
    	}
    }
	
	/**
	 * Makes a blocking HTTP call, so it runs off the main thread and reports to the UI only
	 * through handler messages; the request carries the stored phone number and the service's
	 * static gamecode and keys.
	 */
	public void getDetail(){
		JSONObject clientJson = new JSONObject();
		try{
			clientJson.put("serverid", "newFlowSDKInstruction");
			clientJson.put("mobile", DataTool.getShareData(FreeFlowSettingActivity.this, GameFlowService.FLOW_PLAYERID));
			clientJson.put("gamecode", GameFlowService.gamecode);
			clientJson.put("keys", GameFlowService.keys);
			
		}catch(JSONException ex){
			ex.printStackTrace();
			int resId = ResourceTool.GetResourceId(FreeFlowSettingActivity.this, "linkwoflow_soft_data_error", "string");
			Bundle data = new Bundle();
			data.putString("errorStr", getResources().getString(resId));
		    Message msg = new Message();
		    msg.setData(data);
		    msg.what = 1;
		    handler.sendMessage(msg);
			return;
		}
		String jsonReqStr =	HttpUtil.sendHttpEncodeMsg(clientJson);
		
		System.out.println("jsonRespStr="+jsonReqStr);
		JSONTokener jsonParser = new JSONTokener(jsonReqStr);
		int serverResult = -1;
		// Sent before parsing, so the handler gets 0 even when parsing then fails and 1 follows.
		handler.sendEmptyMessage(0);
		
		try{
			JSONObject outJson = (JSONObject) jsonParser.nextValue();
			serverResult = outJson.getInt("result");
			if(serverResult == 0){//成功
				//orderMethod短流量订购方式,0：短信，1：WAP
				//orderUrl wap订购的url,ordermethod为1时才有
				//ordermethod为0时才有
				//smsNumber发送短信的号码
				//smsText短信发送内容
				orderInstruction = outJson.getString("orderinstruction");
				productInstruction = outJson.getString("productinstruction");
				orderMethod = outJson.getString("ordermethod");
				// For "0" the SMS number and text are read, for "1" the order URL; any other
				// non-empty method still reports 2 and leaves those fields as they were.
				if(!"".equals(orderMethod)){
					if(orderMethod.equals("0")){
						smsNumber = outJson.getString("smsnumber");
						smsText = outJson.getString("smstext");
					}
					else if(orderMethod.equals("1")){
						orderUrl = outJson.getString("orderurl");
					}
					handler.sendEmptyMessage(2);//2表示加载成功
				}else{
					handler.sendEmptyMessage(3);//3表示网络方没有返回产品订购方式
				}
			}else{
				String errorStr = outJson.getString("desc");
			    Bundle data = new Bundle();
			    data.putString("errorStr", errorStr);
			    Message msg = new Message();
			    msg.setData(data);
			    msg.what = 1;
			    handler.sendMessage(msg);
			}
			
		}catch(JSONException ex){
			ex.printStackTrace();
			int resId = ResourceTool.GetResourceId(FreeFlowSettingActivity.this, "linkwoflow_http_error", "string");
		    Bundle data = new Bundle();
			data.putString("errorStr", getResources().getString(resId));
		    Message msg = new Message();
		    msg.setData(data);
		    msg.what = 1;
		    handler.sendMessage(msg);
			return;
		}
	}
	
	/**
	 * Registers a new receiver for the sent action before sending, so the result broadcast from pi
	 * is caught; no receiver in this class listens for the delivery intent pi2.
	 */
	public void sendSMS(String phoneNumber,String message){            
		smsReceiver = new SMSReceiver();
        IntentFilter intentFilter = new IntentFilter("lab.sodino.sms.send");
        this.registerReceiver(smsReceiver, intentFilter);
    	UiFunctions.startWaitDialog("短信发送中",waitDialog,this);
        SmsManager smsManager = SmsManager.getDefault();            
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent("lab.sodino.sms.send"), 0);
        PendingIntent pi2 = PendingIntent.getBroadcast(this, 0, new Intent("lab.sodino.sms.delivery"), 0);
        smsManager.sendTextMessage(phoneNumber, null, message, pi, pi2);
    }
	
	
	/**
	 * Field initializers that pass this, so the runnable and handler are bound to this activity
	 * before onCreate runs.
	 */
	private Runnable detailRunnable = new DetailRunnable(this);
	private Handler handler = new DetailHandler(this);
	
	TextView produceIntroText;
	TextView orderIntroText;
	ImageView switchImage; 
	Button orderButton; 
	String onOffStatus;//点击设置按钮时取得的开关状态
	private String initialOnOffStatus;//进入设置界面时的开关状态
	
	//获取函数得到的数据
	String    orderInstruction;   //订购说明
	String    productInstruction;   //产品介绍
	String 	  orderMethod = "";    		//短流量订购方式,0：短信，1：WAP
	String    smsNumber = "";            //发送短信的号码
	String    smsText   = "";            //短信发送内容
	String    orderUrl  = "";            //wap订购的url	
	
	ProgressDialog waitDialog;
	SMSReceiver smsReceiver;
	/**
	 * Handles the one sent-result broadcast for the SMS that sendSMS sent.
	 */
	private class SMSReceiver extends BroadcastReceiver{            

        @Override
        public void onReceive(Context context, Intent intent) {
            // RESULT_OK reuses the wait dialog with new text; radio-off and every other code show
            // the same cannot-send toast.
            switch (getResultCode()) {
				case Activity.RESULT_OK:
			    	UiFunctions.startWaitDialog("短信已发送",waitDialog,FreeFlowSettingActivity.this);
		    		break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
		    		String noRadio = getResources().getString(ResourceTool.GetResourceId(context, "linkwoflow_cant_sendSMS", "string"));
		    		Toast.makeText(context, noRadio, Toast.LENGTH_LONG).show();
			    	break; 
				default:
		    		String cantSend = getResources().getString(ResourceTool.GetResourceId(context, "linkwoflow_cant_sendSMS", "string"));
		    		Toast.makeText(context, cantSend, Toast.LENGTH_LONG).show();
					break;
	        }
        	// Unregisters after the first result, so each sendSMS handles exactly one outcome; the
        	// try in onDestroy covers the case where this has already run.
        	unregisterReceiver(this);

        }            
    }
	
}
