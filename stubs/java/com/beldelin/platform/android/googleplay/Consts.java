package com.beldelin.platform.android.googleplay;

/**
 * Stand-in for the store billing glue's constants: the states and codes the observer reads.
 */
public class Consts {

	public enum PurchaseState {
		PURCHASED
	}

	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED, RESULT_DEVELOPER_ERROR
	}
}
