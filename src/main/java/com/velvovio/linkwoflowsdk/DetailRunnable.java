/*
 * Wraps activity.getDetail so the product detail fetch can run on its own thread.
 */
package com.velvovio.linkwoflowsdk;

/**在后台线程取产品说明**/
class DetailRunnable implements Runnable {
	private FreeFlowSettingActivity activity;

	DetailRunnable(FreeFlowSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.getDetail();
	}
}
