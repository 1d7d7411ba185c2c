package com.dalnorix.core.utils;

import java.security.MessageDigest;

public class GeneralUtils {
	/**
	 * Lower-case hex MD5 of the UTF-8 bytes; "" for null or on failure.
	 */
	public static String MD5(String text) {
		if (text == null) {
			return "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			Logger.e("GeneralUtils", "MD5 " + e);
			return "";
		}
	}
}
