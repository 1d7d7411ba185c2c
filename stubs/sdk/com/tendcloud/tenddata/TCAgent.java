package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

/** Stand-in for the TalkingData analytics SDK, which no registry serves: it sends nothing. */
public class TCAgent {
	public static boolean LOG_ON;

	public static void init(Context context) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}
}
