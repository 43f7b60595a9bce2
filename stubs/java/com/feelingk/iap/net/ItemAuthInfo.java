package com.feelingk.iap.net;

/**
 * Stand-in for the T store purchase library's item authorisation.
 */
public class ItemAuthInfo {
	public byte[] pToken;
}
