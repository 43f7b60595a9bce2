package com.feelingk.iap;

/**
 * Stand-in for the T store purchase library's settings.
 */
public class IAPLibSetting {
	public String AppID;
	public String BP_IP;
	public int BP_Port;
	public IAPLib.OnClientListener ClientListener;
}
