/*
 * Handles the activity lifecycle calls for the SDK by logging them and setting flags in Var.
 * onResume shows a floating logout button over the activity when Var.user is set, and onPause
 * removes it. The button's window position is shared between the show code and its touch listener
 * through wmParams, and is saved under "xm_float_button" in SharedPreferences so the next show
 * restores it. Calls must alternate show then hide, because floatShow and mFloatLayout record
 * whether the view is currently attached.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

public class XMActivityStubImpl implements XMActivityStub {

	//悬浮窗口
	private LinearLayout mFloatLayout;
	/**
	 * Shared with the touch listener, which changes x and y and pushes them to the window manager.
	 */
	private WindowManager.LayoutParams wmParams;
	private WindowManager mWindowManager;
	//是否显示了浮动按钮
	private boolean floatShow = false;
	@Override
	public void applicationInit(Activity context) {
		Log.i("XinMeiSDK", "applicationInit");
		// Var flags record which lifecycle calls have happened.
		Var.applicationInitCalled = true;
	}

	@Override
	public void onCreate(Activity context) {
		Log.i("XinMeiSDK", "doOnCreate");
		Var.onCreateCalled = true;
	}

	@Override
	public void onResume(Activity context) {
		Log.i("XinMeiSDK", "doOnResume");
		Var.onResumeCalled = true;
		// The float button appears on every resume once a user is set.
		showFloatButton(context);
		
		
	}

	@Override
	public void onPause(Activity context) {
		Log.i("XinMeiSDK", "doOnPause");
		// Removing the button on pause detaches it from this activity's window manager before the
		// activity goes to the background.
		hideFloatButton(context);
	}

	@Override
	public void onStop(Activity context) {
		Log.i("XinMeiSDK", "doOnStop");
	}

	@Override
	public void onDestroy(Activity context) {
		Log.i("XinMeiSDK", "doOnDestroy");
	}

	@Override
	public void applicationDestroy(Activity activity) {
		Log.i("XinMeiSDK", "applicationDestroy");
	}

	@Override
	public void onActivityResult(Activity context, int requestCode,
			int resultCode, Intent data) {
		Log.i("XinMeiSDK", "doOnActivityResult");
	}

	@Override
	public void onRestart(Activity context) {
		Log.i("XinMeiSDK", "onRestart");
	}
	
	/**
	 * 显示玩家登陆状态浮动窗口
	 */
	public void showFloatButton(final Activity context){
		
		Log.d("XM", "Var.user " + Var.user);
		// With no logged-in user nothing is created and floatShow stays false, so the next hide
		// does nothing.
		if (Var.user != null) {
			//已登录
			
			Log.i("XMSDK", "创建View");
			mWindowManager = context.getWindowManager();
			final int width = mWindowManager.getDefaultDisplay().getWidth();
			final int height = mWindowManager.getDefaultDisplay().getHeight();
			
			SharedPreferences sp = context.getSharedPreferences("xm_float_button", Context.MODE_PRIVATE);
			final Editor editor = sp.edit();
			// The defaults put the button at the right edge, halfway down: on a 1080x1920 display,
			// x=1080 and y=960.
			int floatX = sp.getInt("floatX", width);
			int floatY = sp.getInt("floatY", height/2);
			Log.i("XMSDK", "floatX="+floatX+",floatY="+floatY);
			wmParams = new WindowManager.LayoutParams();
			Log.i("XMSDK", "Display==>width="+width+",height="+height);
			wmParams.type = 64;
			wmParams.format = PixelFormat.RGBA_8888;
			// Not focusable and not touch modal, so key input and touches outside the button still
			// reach the activity.
			wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
					| LayoutParams.FLAG_NOT_TOUCH_MODAL;
			wmParams.gravity = Gravity.LEFT | Gravity.TOP;
			wmParams.x = floatX;
			wmParams.y = floatY;
			wmParams.width = LayoutParams.WRAP_CONTENT;
			wmParams.height = LayoutParams.WRAP_CONTENT;
			
			// The layout is built on each show and dropped on hide, so its listeners keep this
			// activity and its screen size.
			if (mFloatLayout == null) {
				mFloatLayout = new LinearLayout(context);
				final Button button = new Button(context);
				button.setText("登出");
				button.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						Log.d("XM", "ontouch");
						int action = event.getAction();
						// Centers the layout under the finger, with y lifted a further 40 pixels.
						int tempX = (int) event.getRawX() - mFloatLayout.getWidth()/2;
						int tempY = (int) event.getRawY() - mFloatLayout.getHeight()/2 - 40;
						switch (action) {
						case MotionEvent.ACTION_UP: 
							// 松手时贴靠到屏幕左边或右边
							if (tempX < width / 2) {
								// With width 1080, a release at tempX 300 snaps to 0, and one at
								// 700 snaps to 1080.
								tempX = 0;
							} else {
								tempX = width;
							}
							break;
						default:
							break;
						}
						wmParams.x = tempX;
						wmParams.y = tempY;
						Log.i("XMSDK", "X="+wmParams.x+",Y="+wmParams.y);
						// Every touch event is written to the preferences, so the last position
						// survives into the next show.
						editor.putInt("floatX", wmParams.x);
						editor.putInt("floatY", wmParams.y);
						editor.commit();
						mWindowManager.updateViewLayout(mFloatLayout, wmParams);
						// Returning false leaves the event unconsumed, so the button's click
						// listener still fires on a tap.
						return false;
					}
				});
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Logout goes through the GameProxy singleton rather than a reference held
						// here.
						GameProxy.getInstance().logout(context,
								"float window logout");
					}
				});
				mFloatLayout.addView(button, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
			}
			mWindowManager.addView(mFloatLayout, wmParams);
			floatShow = true;
		}
		
	}
	
	public void hideFloatButton(Activity context){
		if (mWindowManager != null && floatShow) {
			mWindowManager.removeView(mFloatLayout);
			// Clearing the layout makes the next show build a new one bound to the activity passed
			// to it then.
			mFloatLayout = null;
		}
		floatShow = false;
	}

	
}
