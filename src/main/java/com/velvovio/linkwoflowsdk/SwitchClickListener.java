/*
 * Flips the on or off setting; any value other than "on", including null, becomes "on". The new
 * value is saved and picks the drawable, e.g. off selects linkwoflow_setting_switch_off.
 */
package com.velvovio.linkwoflowsdk;

import android.view.View;

/**开关：切换状态、保存并换图**/
class SwitchClickListener implements View.OnClickListener {
	private FreeFlowSettingActivity activity;

	SwitchClickListener(FreeFlowSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onOffStatus = "on".equals(activity.onOffStatus) ? "off" : "on";
		DataTool.setShareData(activity, GameFlowService.FLOW_ON_OFF_STATUS, activity.onOffStatus);
		int resId = ResourceTool.GetResourceId(activity, "linkwoflow_setting_switch_" + activity.onOffStatus, "drawable");
		activity.switchImage.setBackgroundDrawable(activity.getResources().getDrawable(resId));
	}
}
