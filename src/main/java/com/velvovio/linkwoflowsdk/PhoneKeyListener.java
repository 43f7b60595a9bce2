/*
 * Lets only the digits 0 to 9 through and asks for the phone keypad input type.
 */
package com.velvovio.linkwoflowsdk;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**手机号输入框只收数字**/
class PhoneKeyListener extends NumberKeyListener {
	private static final char[] DIGITS = "0123456789".toCharArray();

	PhoneKeyListener(EnterPhoneNumberDialog dialog) {
	}

	@Override
	protected char[] getAcceptedChars() {
		return DIGITS;
	}

	@Override
	public int getInputType() {
		return InputType.TYPE_CLASS_PHONE;
	}
}
