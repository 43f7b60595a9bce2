/*
 * Receives the order server's reply. It decodes the Base64 body into JSON, and when its ret field
 * is "0" it passes the content string to the UnionPay launcher. Any other ret, any decode or parse
 * exception, and any HTTP failure all show the same busy warning toast.
 */
package com.BrileZa;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

public class LeshuaHandler {

	Activity thisAct;	
	boolean boolEnv;
	
	public LeshuaHandler(Activity act,boolean env)
	{
		thisAct = act;
		boolEnv = env;
	}
	
	public void onSuccess(String rspContent, int statusCode){
		
		try {  
		byte[] bs = Base64Util.decode(rspContent);
		 String jsonStr = new String(bs);   
            JSONObject jsObj = new JSONObject(jsonStr);
			// The ret value is compared as a string, so a reply carrying a non-zero ret falls to
			// the toast branch.
			if(jsObj.getString("ret").equals("0"))
            {     
            	String sContent=jsObj.getString("content");
            	
            	leshuPayUtil.startPay(thisAct,sContent,boolEnv);	
            }else
            {
            	leshuaUtil.showWaningToast(thisAct, "银行卡充值渠道系统繁忙，请稍后重试！");
            }
		} catch (Exception e) {
			e.printStackTrace();
			leshuaUtil.showWaningToast(thisAct, "银行卡充值渠道系统繁忙，请稍后重试！");
		}  
	}
	
	public void onFailure(String rspContent, int statusCode){
		Log.i("", rspContent);
		     
		leshuaUtil.showWaningToast(thisAct, "银行卡充值渠道系统繁忙，请稍后重试！");
	}
}
