package com.umeng.message;

import android.content.Context;

/** Stand-in for the umeng push SDK: there is no push service here, so it only keeps the calls. */
public class PushAgent {
	private static PushAgent instance;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
	}

	public void enable() {
	}
}
