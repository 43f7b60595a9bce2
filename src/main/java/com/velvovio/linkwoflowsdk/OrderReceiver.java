/*
 * On each broadcast, builds a fresh order map from the service's static game code and keys and
 * from its current server address, port and IsLast flag. Runs a SendOrderTask for it on a new
 * thread, since the task makes a network request.
 */
package com.velvovio.linkwoflowsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**收到 detection_order 时按服务当前的订单再侦测一次**/
class OrderReceiver extends BroadcastReceiver {
	private GameFlowService service;

	OrderReceiver(GameFlowService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Map<String, Object> order = new HashMap<String, Object>();
		order.put("gamecode", GameFlowService.gamecode);
		order.put("keys", GameFlowService.keys);
		order.put("connectserverip", service.connectServerIp);
		order.put("connectipport", service.connectIpPort);
		order.put("IsLast", service.isLast);
		new Thread(new SendOrderTask(service, order)).start();
	}
}
