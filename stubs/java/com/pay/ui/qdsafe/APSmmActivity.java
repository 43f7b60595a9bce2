package com.pay.ui.qdsafe;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the billing SDK's SMS code screen: a code field, a send button that asks for a code
 * and counts down a minute before it can ask again, and a verify button that hands the code on.
 * Asking and verifying only log.
 */
public class APSmmActivity extends Activity {

	Button sendButton;
	EditText vercodeEdit;
	Handler handler = new Handler();
	int seconds = 0;
	Runnable timerRunnable = new Runnable() {
		public void run() {
			if (--seconds > 0) {
				sendButton.setText(seconds + "秒");
				handler.postDelayed(this, 1000);
			} else {
				sendButton.setText("重新发送");
				sendButton.setEnabled(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		vercodeEdit = new EditText(this);
		sendButton = new Button(this);
		sendButton.setText("发送验证码");
		sendButton.setOnClickListener(new SendCodeClickListener(this));
		Button verifyButton = new Button(this);
		verifyButton.setText("确定");
		verifyButton.setOnClickListener(new VerifyCodeClickListener(this));
		layout.addView(vercodeEdit);
		layout.addView(sendButton);
		layout.addView(verifyButton);
		setContentView(layout);
	}

	/** asks for a code */
	static void requestCode(APSmmActivity activity) {
		Log.i("APSmmActivity", "request code");
	}

	/** hands the code on */
	static void verifyCode(APSmmActivity activity, String code) {
		Log.i("APSmmActivity", "verify " + code);
	}

	/** starts a minute's count-down */
	static void startCountDown(APSmmActivity activity) {
		activity.seconds = 61;
	}
}
