package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the umeng analytics SDK, which no package registry serves. It keeps the calls the app
 * makes and sends nothing anywhere.
 */
public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
