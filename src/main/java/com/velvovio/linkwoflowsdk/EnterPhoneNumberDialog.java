/*
 * Shows a dialog that takes a phone number and asks the server to send a verification code to it.
 * onCreate builds the view from resources looked up by name, attaches PhoneKeyListener to the text
 * field and attaches the confirm and cancel listeners to the buttons. requestVerificationCode
 * sends a JSON request through HttpUtil and reports its outcome as messages. Status text goes to
 * messageHandler as what 2 with the text as obj. On success the number is also stored in
 * PromotActivity.playerid, parentHandler gets 6 and messageHandler gets 1. phoneNumber must be set
 * before the request runs.
 */
package com.velvovio.linkwoflowsdk;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EnterPhoneNumberDialog extends Dialog {
	Activity activity;
	Handler parentHandler;

	public EnterPhoneNumberDialog(Activity activity,Handler parentHandler) {
		super(activity);
		this.activity = activity;
		this.parentHandler = parentHandler;
	}

	/**向服务器请求验证码**/
	static void requestVerificationCode(EnterPhoneNumberDialog dialog) {
		// If building the request fails, the error is broadcast as no_remission_flow with a desc
		// text and no request is sent.
		JSONObject clientJson = new JSONObject();
		try{
			clientJson.put("serverid", "getRandomC");
			clientJson.put("mobile", dialog.phoneNumber);
		}catch(JSONException ex){
			ex.printStackTrace();
			Intent intentAlert = new Intent("no_remission_flow");
			int resId = ResourceTool.GetResourceId(dialog.activity, "linkwoflow_soft_data_error", "string");
			intentAlert.putExtra("desc", dialog.activity.getResources().getString(resId));
			dialog.activity.sendBroadcast(intentAlert);
			return;
		}
		String jsonRespStr = HttpUtil.sendHttpEncodeMsg(clientJson);
		JSONTokener jsonParser = new JSONTokener(jsonRespStr);
		try{
			JSONObject outJson = (JSONObject) jsonParser.nextValue();
			// A non-zero result forwards the server's desc text; only result 0 stores the number
			// and notifies the parent handler.
			if(outJson.getInt("result") != 0){
				String errorStr = outJson.getString("desc");
				Message msg = dialog.messageHandler.obtainMessage(2, errorStr);
				dialog.messageHandler.sendMessage(msg);
			}else{
				int resId = ResourceTool.GetResourceId(dialog.activity, "linkwoflow_wait_verificationcode_sms", "string");
				String waitStr = dialog.activity.getResources().getString(resId);
				Message msg = dialog.messageHandler.obtainMessage(2, waitStr);
				dialog.messageHandler.sendMessage(msg);
				PromotActivity.playerid = dialog.phoneNumber;
				dialog.parentHandler.sendEmptyMessage(6);
				dialog.messageHandler.sendEmptyMessage(1);
			}
		}catch(JSONException ex){
			ex.printStackTrace();
			int resId = ResourceTool.GetResourceId(dialog.activity, "linkwoflow_send_sms_faild", "string");
			String errorStr = dialog.activity.getResources().getString(resId);
			Message msg = dialog.messageHandler.obtainMessage(2, errorStr);
			dialog.messageHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(ResourceTool.GetResourceId(activity, "linkwoflow_enter_phonenumber_dialog", "layout"));
		setTitle(ResourceTool.GetResourceId(activity, "linkwoflow_prompt", "string"));
		setCancelable(false);//设置点击返回键或周围时对话框是否消失
        // Kept in a field so that code outside onCreate can reach the same progress dialog.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(ResourceTool.GetResourceId(activity, "linkwoflow_waiting_title", "string"));
        TextView tvMsg = (TextView)findViewById(ResourceTool.GetResourceId(activity, "linkwoflow_dialog_message_textview", "id"));
        tvMsg.setText(ResourceTool.GetResourceId(activity, "linkwoflow_enter_phonenum", "string"));
        EditText phoneNumberText = (EditText)findViewById(ResourceTool.GetResourceId(activity, "linkwoflow_dialog_edittext", "id"));
        phoneNumberText.setKeyListener(new PhoneKeyListener(this));
        Button btnOk = (Button)findViewById(ResourceTool.GetResourceId(activity, "linkwoflow_dialog_determine_button", "id"));
        btnOk.setOnClickListener(new ConfirmClickListener(this,phoneNumberText));
        Button btnCancel = (Button)findViewById(ResourceTool.GetResourceId(activity, "linkwoflow_dialog_cancle_button", "id"));
        btnCancel.setOnClickListener(new CancelClickListener(this));
	}
	/**服务器返回结果处理类**/
	Handler messageHandler = new DialogMessageHandler(this);
	ProgressDialog progressDialog;
	String phoneNumber;
}
