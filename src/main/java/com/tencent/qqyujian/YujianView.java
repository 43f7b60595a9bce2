/*
 * Hosts the game in an OpenGL surface, turning touch, pinch and gamepad input into calls on the
 * native YujianLib and driving the game loop through a nested renderer. setYujianLib must be
 * called before the surface is used, because it stores the library and installs the renderer that
 * calls it. Input handlers run on the UI thread and renderer callbacks run on the GL thread; both
 * use the shared game flags and the size and scale fields. The renderer starts the game on the
 * first landscape surface size, resumes it after the surface is recreated, and paces frames toward
 * 20 per second.
 */
package com.tencent.qqyujian;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.tencent.ICLib.InterCallAgent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class YujianView extends GLSurfaceView {

	private static final long FPS = 20L;
	private static final long NANOSECONDSPERSECOND     = 1000000000L;
	private static final long NANOSECONDSPERMILLISECOND = 1000000L;
	/**
	 * Frame budget: 1,000,000,000 / 20 = 50,000,000 ns, that is 50 ms.
	 */
	private static long animationInterval = (NANOSECONDSPERSECOND / FPS);

	private YujianLib mYujianLib;

	private boolean mAltKeyPressed;
	private boolean mShiftKeyPressed;
	private boolean mPinchPressed;

	/**
	 * Set once gameStartup has run; after that, size changes only update the size, and new
	 * surfaces request a resume.
	 */
	private boolean mGameInit;
	private boolean mGameResume;
	private int mWidth;
	private int mHeight;
	private float mScale = 1.0f;
	private long last;
	
	YujianView(Context context) {
		super(context);
		init();
	}

	public YujianView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Requests a 16-bit RGB 565 surface with no alpha, depth or stencil buffer; the
		// context-only constructor keeps the default configuration.
		this.setEGLConfigChooser(5, 6, 5, 0, 0, 0);
		init();
	}

	private void init() {
		setFocusable(true);
		setFocusableInTouchMode(true);
		mPinchPressed = false;

    this.requestFocus();
	}

	// Ignore certain special keys so they're handled by Android
	private boolean weWantThisKeyCode(int keyCode) {
		return !(keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_SEARCH);
	}

	public static final float MIN_SCALE  = 1.0f;
	public static final float MAX_SCALE  = 4.0f ;

	public static final float ZOOM       = 1.5f;

	//touch action type
	public static final int GROW		=	0;
	public static final int 	SHRINK	=	1;

	public static final int TOUCH_INTERVAL = 0;

	/**
	 * A distPre of -1 means no earlier two-finger distance is known, so the next pinch move only
	 * records a baseline.
	 */
	float xPre, xCur, distPre = -1, xSec;
	float yPre, yCur,		  ySec;
	float distCur, distDelta;
	long mLastGestureTime = 0;


	int mTouchSlop; 
	
	static int lastIndex = 0;
	/**
	 * Consumes every touch event. Lifting a finger while the activity's text field has focus only
	 * calls textChanged. Otherwise two-finger moves become pinch commands, and the remaining
	 * events are forwarded with coordinates divided by mScale.
	 */
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();
    if (event.getAction() == MotionEvent.ACTION_UP &&
        ActivityMain.s_textField != null && ActivityMain.s_textField.isFocused()) {
      mYujianLib.textChanged();
    } else {
      int action = event.getAction() & MotionEvent.ACTION_MASK;
      switch (action) {
	      case MotionEvent.ACTION_MOVE:
	      {
	        if(event.getPointerCount() > 1){
	          xCur = event.getX(0);
	          yCur = event.getY(0);
	          xSec = event.getX(1);
	          ySec = event.getY(1);
	
	          distCur = (float) Math.sqrt(Math.pow(xSec - xCur, 2) + Math.pow(ySec - yCur, 2));
	          distDelta = 0;
	          if (distPre > -1) {
	          	distDelta = distCur - distPre;
	          }
	          long thisTime = SystemClock.uptimeMillis();
	          float diff = Math.abs(distDelta) ;
	          mTouchSlop = ViewConfiguration.getTouchSlop(); 
	          // Only a change larger than the system touch slop counts. With a slop of 8, going
	          // from 500 to 510 px sends ScaleUp, while 500 to 497 sends nothing and only moves
	          // the baseline.
	          if (diff > mTouchSlop) {
	            mLastGestureTime = 0;
	            int nType = GROW;
	            if( distDelta > 0 ) {
	              nType = GROW;
	            } else if( distCur == distPre ) {
	              // 距离未变化，不缩放
	              nType = -1;
	            } else {
	              nType = SHRINK;
	            }
	            switch (nType) {
	              case GROW: {
	          	  	mYujianLib.motionEvent(0, YujianLib.Touch_Pinch_ScaleUp, 0, 0, 0, 0, 0);
	          	  	mPinchPressed = true;
	                break;
	              }
	              case SHRINK: {
	              	mYujianLib.motionEvent(0, YujianLib.Touch_Pinch_ScaleDown, 0, 0, 0, 0, 0);
	              	mPinchPressed = true;
	                break;
	              }
	            }
	            mLastGestureTime = thisTime;
	          	xPre = xCur;
	          	yPre = yCur;
	          	distPre = distCur;	      	
	            // A pinch step is not forwarded as a plain touch, and mPinchPressed keeps later
	            // events from the game until the next ACTION_DOWN.
	            return true;
	          }
	          xPre = xCur;
	          yPre = yCur;
	          distPre = distCur;
	        }
	      }break;
	      
	      // No break here: ACTION_DOWN falls into the ACTION_UP block. Both reset the pinch
	      // baseline, but only DOWN clears mPinchPressed, so a new gesture reaches the game while
	      // the UP that ends a pinch is swallowed.
	      case MotionEvent.ACTION_DOWN: {
	      	mLastGestureTime = SystemClock.uptimeMillis();
	      	distPre = -1;
	      }
	      case MotionEvent.ACTION_UP: {
	      	distPre = -1;
	      	mLastGestureTime = SystemClock.uptimeMillis();
	      	if (mPinchPressed && action == MotionEvent.ACTION_DOWN) {
	      		mPinchPressed = false;
	      	}
	      }
	      break;
      }

      if (!mPinchPressed) {
      // convert to unscaled game coordinates
      if (mScale != 1.0f) {
      	x /= mScale;
      	y /= mScale;
      }
      mYujianLib.motionEvent(event.getEventTime(), event.getAction(), x,
          				   y, event.getPressure(), event.getSize(), event.getDeviceId());
      }
    }
    return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		 if (!weWantThisKeyCode(keyCode)) {
			return super.onKeyDown(keyCode, event);	
		}
	 
		 switch(keyCode)
		 {
		 case KeyEvent.KEYCODE_ALT_LEFT:
		 case KeyEvent.KEYCODE_ALT_RIGHT:
		 {
			 mAltKeyPressed = true;
		 }
		 break;
		 case KeyEvent.KEYCODE_SHIFT_LEFT:
		 case KeyEvent.KEYCODE_SHIFT_RIGHT:
		 {
			 mShiftKeyPressed = true;
		 }
		 break;
		 }
		 
		if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
			try{
	  	 		mYujianLib.motionEvent(0, YujianLib.DPAD_GOUP, 0, 0, 0, 0, 0);
	  	 	}catch (Exception e) {
			}
		}else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
			try{
    	 		mYujianLib.motionEvent(0, YujianLib.DPAD_GODOWN, 0, 0, 0, 0, 0);
	 		}catch (Exception e) {
			}
		}else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
			try{
    	 		mYujianLib.motionEvent(0, YujianLib.DPAD_GOLEFT, 0, 0, 0, 0, 0);
    	 	}catch (Exception e) {
			}
		}else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
			try{
    	 		mYujianLib.motionEvent(0, YujianLib.DPAD_GORIGHT, 0, 0, 0, 0, 0);
	 		}catch (Exception e) {
			}
		}else if(keyCode == KeyEvent.KEYCODE_BUTTON_L1){
			try{
    	 		mYujianLib.motionEvent(0, YujianLib.DPAD_FIREHERO, 0, 0, 0, 0, 0);
	 		}catch (Exception e) {
			}
		}else if(keyCode == KeyEvent.KEYCODE_BUTTON_Y){
			try{
    	 		mYujianLib.motionEvent(0, YujianLib.DPAD_FIRETASK, 0, 0, 0, 0, 0);
	 		}catch (Exception e) {
			}
		}else if(keyCode == KeyEvent.KEYCODE_BUTTON_X){
			try{
    	 		mYujianLib.motionEvent(0, YujianLib.DPAD_FIREAROUND, 0, 0, 0, 0, 0);
	 		}catch (Exception e) {
			}
		// 方向键中键
		}else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
			try{
				mYujianLib.motionEvent(0, YujianLib.DPAD_FIREBAG, 0, 0, 0, 0, 0);
			}catch (Exception e) {
			}
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
		boolean retval = true;
		 if (!weWantThisKeyCode(keyCode)) {
			return super.onKeyUp(keyCode, event);	
		}
		
		 switch(keyCode)
		 {
		 case KeyEvent.KEYCODE_ALT_LEFT:
		 case KeyEvent.KEYCODE_ALT_RIGHT:
		 {
			 mAltKeyPressed = false;
		 }
		 break;
		 case KeyEvent.KEYCODE_SHIFT_LEFT:
		 case KeyEvent.KEYCODE_SHIFT_RIGHT:
		 {
			 mShiftKeyPressed = false;
		 }
		 break;
		 }
		 if(keyCode == KeyEvent.KEYCODE_DPAD_UP ||
				 keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
				 keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
				 keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
				retval = false;
				try{
		  	 		mYujianLib.motionEvent(0, YujianLib.DPAD_GOEND, 0, 0, 0, 0, 0);
		  	 	}catch (Exception e) {
				}
			}
		return retval;
	}
	
	/* Key event handling on separate thread */
	public void queueKeyEvent(final int keyCode, final int keyAction){
		YujianView.this.queueEvent(new Runnable() {
			public void run() {
			}
		});
	}

	public boolean onTrackballEvent(MotionEvent event){
		//取消监听轨迹球消息
		return true;
	}
	
	public void queueTrackballEvent(final MotionEvent event){
		YujianView.this.queueEvent(new Runnable(){
			public void run(){
			}
		});
	}
	
	private class YujianRenderer implements GLSurfaceView.Renderer {

		/**
		 * A new surface after startup means a new GL context, so the next frame calls gameResume
		 * once.
		 */
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			if (mGameInit) {
				mGameResume = true;
			}
		}

		public void onSurfaceChanged(GL10 gl, int w, int h)
		{
			// Before the first landscape size arrives, mWidth and mHeight stay 0, so onDrawFrame
			// skips gameFrame.
			if( w < h ) {
				// conventional landscape game
				return;
			}

			mWidth = w;
			mHeight = h;

			if (!mGameInit) {
				mScale = 1.0f;
				GameApplication app = (GameApplication) ActivityMain.instance
								.getApplication();
				String interCall = app.getProperty("inter_call");
				if("1".equals(interCall)){
					InterCallAgent.sharedInstance(ActivityMain.instance).prepareList("qqyj");
				}
				// Widths above 1024 are scaled to a 1024-wide game: 1280x720 gives mScale 1.25 and
				// gameStartup(1024, 576, 1.25).
				if (mWidth > 1024){
					mScale = mWidth / 1024.0f;
				}
				mYujianLib.gameStartup((int)(mWidth / mScale),(int)(mHeight / mScale), mScale);

				// 传入登录票据
				mYujianLib.setWtLoginA2();

				mGameInit = true;
			}
			last = System.nanoTime();
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			long now = System.nanoTime();
			long interval = (now - last);

			if (mGameResume) {
				mGameResume = false;
				mYujianLib.gameResume();
			}

			if(mWidth != 0 && mHeight != 0)
				mYujianLib.gameFrame();

			// The sleep is twice the unused budget: 30 ms since the previous frame start gives (50
			// - 30) * 2 = 40 ms. That interval already includes the previous frame's sleep.
			if (interval < animationInterval) {
				try {
					// approximate sleep time for next frame
					Thread.sleep(((animationInterval - interval) * 2) / NANOSECONDSPERMILLISECOND);
				} catch (Exception e) {
				}
			}

			last = now;
		}

	}

	/**
	 * The library is stored before the renderer is installed, because the render thread calls it.
	 * GLSurfaceView accepts only one renderer, so call this once per view.
	 */
	public void setYujianLib(YujianLib yjLib){
		mYujianLib = yjLib;
		this.setRenderer(new YujianRenderer());
	}
}
