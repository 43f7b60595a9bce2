/*
 * Reads launch data from the starting Intent once, in the constructor, and exposes it through
 * plain getters. Only an Intent with KEY_START_FROM_HALL set to true fills the account, key and
 * report fields. Otherwise they keep their defaults, so the getters return "0", an empty array or
 * null. Nothing changes these fields after construction.
 */
package com.jaltalio;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class JaltaLioHall implements CommonKey, GameToHallBroadcast {

	/**
	 * Stays false for a null Intent or a missing extra, and then every other field keeps its
	 * default.
	 */
	private boolean isEnable = false;
	private long wtloginaccount = 0L;
	private byte[] a2a2key = null;
	private String report_chid;
	private String report_statchannel;
		
    public JaltaLioHall(Context context, Intent intent) {
        if(null == intent){
            isEnable = false;
        }else{
            isEnable = intent.getBooleanExtra("KEY_START_FROM_HALL", false);
            if( isEnable ){
                wtloginaccount = intent.getLongExtra("KEY_WTLOGINACCOUNT", 0L);
                // Can still be null when the extra is absent; getA2A2Key turns that into an empty
                // array.
                a2a2key = intent.getByteArrayExtra("a2_a2key");
            	Log.e("wtlogin from hall account: ", "" + wtloginaccount );
            	Log.e("wtlogin from hall a2a2key len: ", "" + (a2a2key == null ? 0 : a2a2key.length) );
            	
            	//获取游戏大厅上报的统计信息
                report_chid = intent.getStringExtra("KEY_REPORT_CHID");
                report_statchannel = intent.getStringExtra("KEY_REPORT_STATCHANNEL");                
            }
        }
    }

    /**
     * 判断程序是否是从手q游戏中心启动的
     */
    public boolean isEnable(){
        return isEnable;
    }

    /**
     * 获取手q游戏中心传过来的Wtlogin帐号
     * 该接口仅从大厅启动时候有用，如果从其他渠道启动，将返回 "0"
     * @return 返回大厅传过来的wtlogin帐号
     */
    public String getWtloginAccount()
    {
    	// With the default 0L this yields the string "0".
    	return Long.toString(wtloginaccount);
    }
    
    /**
     * 获取手q游戏中心传过来的A2A2Key
     * 该接口仅从大厅启动时候有用，如果从其他渠道启动，将返回空byte数组
     * @return 返回大厅传过来的A2A2Key
     */
    public byte[] getA2A2Key()
    {
    	if( null == a2a2key )
    	{
    		// A new empty array is made on each call, while a stored key is returned as the same
    		// array the field holds.
    		return new byte[0];
    	}
    	return a2a2key;
    }
    
    //获取上报的渠道ID
    public String getCHID()
    {
    	// Null when not started from the hall, or when the Intent lacked this extra.
    	return report_chid;
    }
    
    //获取上报的统计渠道
    public String getStatChannel()
    {
    	return report_statchannel;
    }
}
