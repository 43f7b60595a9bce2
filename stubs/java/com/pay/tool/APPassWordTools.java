package com.pay.tool;

/**
 * Stand-in for the billing SDK's password tools: the time the last code was asked for.
 */
public class APPassWordTools {
	public static long sendTime = 0;
}
