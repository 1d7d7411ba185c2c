package com.umeng.message;

import android.content.Context;

/** Stand-in for the umeng push registrar: with no push service the device has no registration id. */
public class UmengRegistrar {
	public static String getRegistrationId(Context context) {
		return "";
	}

	public static void unregister(Context context) {
	}
}
