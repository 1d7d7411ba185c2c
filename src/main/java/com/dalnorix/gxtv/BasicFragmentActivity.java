/*
 * Pauses the app-wide multicast service in onPause and resumes it in onRestart, which Android runs
 * only after onStop, not after every pause.
 */
package com.dalnorix.gxtv;

import android.support.v4.app.FragmentActivity;

import com.ei.app.application.App;

public class BasicFragmentActivity extends FragmentActivity {

    @Override
    protected void onPause() {
        super.onPause();

        App.getInstance().getMultiScreeHelper().getMulticastService().mPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        App.getInstance().getMultiScreeHelper().getMulticastService().mResume();
    }
}
