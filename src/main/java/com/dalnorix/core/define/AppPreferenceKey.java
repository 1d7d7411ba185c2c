/*
 * Holds string constants used as preference key names.
 */
package com.dalnorix.core.define;

public class AppPreferenceKey {
	// 服务器地址
	public static final String KEY_SERVER_ADDRESS = "serverAddress";
}
