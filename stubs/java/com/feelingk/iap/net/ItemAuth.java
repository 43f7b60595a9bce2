package com.feelingk.iap.net;

/**
 * Stand-in for the T store purchase library's item record.
 */
public class ItemAuth {
	public String pId;
	public String pName;
}
