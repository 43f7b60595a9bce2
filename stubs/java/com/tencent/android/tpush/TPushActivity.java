package com.tencent.android.tpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

/**
 * Stand-in for the push SDK's notification screen: it shows the notice's dialog, whose buttons are
 * the SDK's own handlers.
 */
public class TPushActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this).setMessage(getIntent().getStringExtra("content"))
				.setPositiveButton("打开网站", new OpenWebsiteClickListener(this))
				.setNegativeButton("取消", new CancelClickListener(this)).show();
	}
}
