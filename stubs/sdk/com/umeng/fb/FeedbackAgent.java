package com.umeng.fb;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the umeng feedback SDK, whose feedback screen and service can't be had here: opening
 * feedback is only logged.
 */
public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Log.i("FeedbackAgent", "feedback opened from " + context.getClass().getSimpleName());
	}
}
