package com.umeng.socialize.weixin.view;

import android.app.Activity;

/** Stand-in for the umeng social SDK's WeChat callback screen: with no WeChat here it only finishes. */
public class WXCallbackActivity extends Activity {
	@Override
	protected void onResume() {
		super.onResume();
		finish();
	}
}
