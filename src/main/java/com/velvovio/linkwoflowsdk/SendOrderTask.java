/*
 * Builds a detectionOrder request from the order map plus the saved mobile number and posts it.
 * Result 0 marks the service ready; anything else broadcasts no_remission_flow with a reason.
 */
package com.velvovio.linkwoflowsdk;

import android.content.Intent;

import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**用保存的手机号向服务器侦测订单：成功则服务就绪，否则通知没有免流量**/
class SendOrderTask implements Runnable {
	private GameFlowService service;
	private Map<String, Object> order;

	SendOrderTask(GameFlowService service, Map<String, Object> order) {
		this.service = service;
		this.order = order;
	}

	@Override
	public void run() {
		String desc;
		try {
			JSONObject request = new JSONObject(order);
			request.put("serverid", "detectionOrder");
			request.put("mobile", DataTool.getShareData(service, GameFlowService.FLOW_PLAYERID));
			// An empty reply from HttpUtil makes nextValue throw, so network failures land in the
			// catch and use the generic HTTP error text.
			JSONObject answer = (JSONObject) new JSONTokener(HttpUtil.sendHttpEncodeMsg(request)).nextValue();
			if (answer.getInt("result") == 0) {
				GameFlowService.markReady(service, true);
				return;
			}
			desc = answer.getString("desc");
		} catch (Exception ex) {
			desc = service.getResources().getString(ResourceTool.GetResourceId(service, "linkwoflow_http_error", "string"));
		}
		Intent intentAlert = new Intent("no_remission_flow");
		intentAlert.putExtra("desc", desc);
		service.sendBroadcast(intentAlert);
	}
}
