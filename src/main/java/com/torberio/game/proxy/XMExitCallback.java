/*
 * Receives the outcome of an exit request, one method per outcome.
 */
package com.torberio.game.proxy;

public interface XMExitCallback {
	/** 由渠道的退出界面退出 */
	void onExit();

	/** 渠道没有提供退出界面 */
	void onNo3rdExiterProvide();
}
