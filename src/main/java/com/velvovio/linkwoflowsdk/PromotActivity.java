/*
 * Opens the phone-number dialog at once and waits on its handler. Message 6 stores the static
 * playerid and the SIM subscriber id under the service's keys, then closes the screen; other
 * messages leave it open, so playerid must be set before message 6 arrives.
 */
package com.velvovio.linkwoflowsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**首次启动时由服务打开，请玩家填写手机号**/
public class PromotActivity extends Activity {
	static String playerid;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 6) {//取到验证码，保存手机号和手机卡串号
				DataTool.setShareData(PromotActivity.this, GameFlowService.FLOW_PLAYERID, playerid);
				DataTool.setShareData(PromotActivity.this, GameFlowService.FLOW_PLAYERSI, PhoneBaseUtil.getSubscriberId(PromotActivity.this));
				finish();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new EnterPhoneNumberDialog(this, handler).show();
	}
}
