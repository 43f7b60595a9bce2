/*
 * Applies product detail results to FreeFlowSettingActivity on the thread whose looper it was
 * created on.
 */
package com.velvovio.linkwoflowsdk;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**产品说明结果处理：0关闭等待框，1显示错误，2显示产品和订购说明，3没有订购方式**/
class DetailHandler extends Handler {
	private FreeFlowSettingActivity activity;

	DetailHandler(FreeFlowSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				activity.waitDialog.dismiss();
				break;
			// Case 1 needs the error text under errorStr in the message data; cases 2 and 3 leave
			// the wait dialog open, and unknown codes are ignored.
			case 1:
				activity.waitDialog.dismiss();
				Toast.makeText(activity, msg.getData().getString("errorStr"), Toast.LENGTH_LONG).show();
				break;
			case 2:
				activity.produceIntroText.setText(activity.productInstruction);
				activity.orderIntroText.setText(activity.orderInstruction);
				break;
			case 3:
				int resId = ResourceTool.GetResourceId(activity, "linkwoflow_no_order_method", "string");
				Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();
				break;
		}
	}
}
