package com.tencent.ICLib;

/**
 * Stand-in for the cross-promotion list's dismissal callback.
 */
public interface IgnoreAction {
	void ignoreAction();
}
