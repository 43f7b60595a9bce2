/*
 * Process-wide static state: three flags that start false and a user reference that starts null.
 */
package com.torberio.game.proxy;

/**
 * 生命周期调用的标记，和已登录的用户（未登录时为null）
 */
public class Var {
	public static boolean applicationInitCalled = false;
	public static boolean onCreateCalled = false;
	public static boolean onResumeCalled = false;
	public static Object user = null;
}
