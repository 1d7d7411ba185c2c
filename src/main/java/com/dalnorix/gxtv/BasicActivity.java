/*
 * Pauses the app-wide multicast service in onStop and resumes it in onRestart, so it follows this
 * screen's visibility.
 */
package com.dalnorix.gxtv;

import android.app.Activity;

import com.ei.app.application.App;

public class BasicActivity extends Activity {

    @Override
    protected void onStop() {
        super.onStop();

        App.getInstance().getMultiScreeHelper().getMulticastService().mPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        App.getInstance().getMultiScreeHelper().getMulticastService().mResume();
    }
}
