/*
 * Bridges the Java side of the game to a native library. The constructor loads one native build
 * and stores itself in the static _self, and the view and activity register themselves in static
 * fields that other classes read. Input and lifecycle events reach the game through the native
 * methods. The integer constants here are passed as the action argument of motionEvent for pinch,
 * back and gamepad commands.
 */
package com.tencent.qqyujian;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class YujianLib {

	public static final int Touch_Pinch_ScaleUp 	= 10;
	public static final int Touch_Pinch_ScaleDown = 11;
	public static final int TOUCH_GOBACK = 12;
	// 方向键上下左右(移动方向)
	public static final int DPAD_GOUP 		= 13;
	public static final int DPAD_GODOWN 	= 14;
	public static final int DPAD_GOLEFT 	= 15;
	public static final int DPAD_GORIGHT 	= 16;
	//释放方向键或摇杆(停止移动)
	public static final int DPAD_GOEND = 17;
	//方向键(攻击)
	public static final int DPAD_FIREHERO =		18;
	public static final int DPAD_FIREMAP  = 19;
	public static final int DPAD_FIRETASK = 20;
	public static final int DPAD_FIREAROUND = 21;
	//释放背包
	public static final int DPAD_FIREBAG = 22;

	/**
	 * Hands four login tickets held in static FlashActicity fields to native code. It does nothing
	 * unless an activity is registered and the application's hall object reports enabled, and it
	 * relies on _self having been set by the constructor.
	 */
	public static void setWtLoginA2(){
		if(null == s_yjActivity || !((GameApplication)s_yjActivity.getApplication()).getJaltaLioHall().isEnable())
			return;
		_self.setA2(FlashActicity._a2);
		_self.setSID(FlashActicity._sid);
		_self.setVkey(FlashActicity._vkey);
		_self.setA8(FlashActicity._a8);
	}

	public native void setVkey(byte[] bytes);
	public native void setA8(byte[] bytes);
	public native void setSID(byte[] bytes);
	public native void setA2(byte[] bytes);
	public native void ignorAction();
	public native void gameEnd(); // 结束游戏
	public native void gamePause(); // 暂停游戏
	public native void gameResume(); // 恢复游戏
	public native void gameStartup(int width, int height, float fScale); // 游戏启动
	public native void gameFrame(); // 画面帧
  public native void textChanged();
	public native void motionEvent(long timeNs, int action, float x, float y,
			float pressure, float size, int deviceId); // 点击事件

	public native void RegistComplete(int UinId,String skey); // 注册成功
			
	/**
	 * Version 0 or 3 loads yujian, 1 loads yujianl and every other value loads yujianm; the
	 * library must be loaded before any native method here is called.
	 */
	public YujianLib(int nSysVersion) {
		if (nSysVersion == 0 ||
				nSysVersion == 3) {
	        System.loadLibrary("yujian");
		} else if (nSysVersion == 1) {
	        System.loadLibrary("yujianl");			
		} else {
	        System.loadLibrary("yujianm");			
		}
		_self = this;
	}
	
	public static EditText	   	s_textField = null;
  public static View	   	s_textFieldView = null;
	public static YujianView 	s_yjView = null;
	public static YujianLib  	_self = null;

	public static ActivityMain s_yjActivity = null;
	
	public void setYujianView(YujianView view)
	{
		s_yjView = view;
	}
	
	public void setYujianActivity(ActivityMain activity)
	{
		s_yjActivity = activity;
	}
	
	/**
	 * Returns without creating anything unless setYujianActivity and setYujianView have run; each
	 * successful call adds a new EditText to the activity's content.
	 */
	public void init(RelativeLayout.LayoutParams params){
		if(null == s_yjActivity || null == s_yjView){
			return;
		}
		s_textField = new EditText(s_yjActivity);
		s_yjActivity.addContentView(s_textField, params);
	}
};
