/*
 * Converts bytes to single-line standard Base64 text and back with the Android codec; decoding
 * also accepts wrapped input.
 */
package com.BrileZa;

import android.util.Base64;

public class Base64Util {

	/** 标准 Base64，一行输出 */
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}
}
