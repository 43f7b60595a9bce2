/*
 * Hashes a byte array with SHA-1 and returns the 20-byte digest as 40 lowercase hex characters.
 */
package com.BrileZa;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1 {

	/** 返回 SHA-1 摘要的十六进制串 */
	public String getDigestOfString(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a signed byte into 0 to 255, so byte -1 prints as ff and
				// not as a sign-extended value.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
