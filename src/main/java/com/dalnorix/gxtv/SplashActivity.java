/*
 * Shows the splash screen while an ad-image request and a Umeng update check run, then moves on to
 * MainActivity. The ad reply arrives as MSG_AD_IMAGE on getImageHandler, and processAdImageResult
 * may draw the image into splashImg. The update listener's status decides whether to show a
 * dialog, wait four seconds, or leave at once. The four-second wait goes through mDelayHandler, so
 * onDestroy can cancel it.
 */
package com.dalnorix.gxtv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ei.app.application.App;
import com.dalnorix.core.domain.AdImageStruct;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.epgapi.params.GetAdImageParams;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.utils.UITools;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/** 闪屏页 做初始化工作 */
public class SplashActivity extends BasicActivity {
    private static final String TAG = SplashActivity.class.getSimpleName(); // log标签

    /**
     * Kept so the anonymous update listeners, inside which this means the listener, can reach the
     * activity.
     */
    private Context mContext = this;
    private static final int MSG_AD_IMAGE = 5;
    private boolean isFirst =false;
    private ImageView splashImg;
    // 版本号
    private TextView versionText;

    private String adImageUrl;
    private final Handler mDelayHandler = new Handler();
    /**
     * Bound to the main looper because it is created while the activity is constructed; only
     * MSG_AD_IMAGE is dispatched.
     */
    private Handler getImageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(null);
            switch (msg.what) {
                // 启动广告
                case MSG_AD_IMAGE:
                    processAdImageResult(msg);
                    break;

            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        // Stores an empty value under "isFirst" on every launch.
        App.savePreference("isFirst", "");
        // Starts the ad request; its result reaches processAdImageResult through getImageHandler.
        requestAdImageStreamData();
        versionText = (TextView) findViewById(R.id.version_text);
        versionText.setText("版本：" + App.getInstance().getVersion());
        splashImg = (ImageView) findViewById(R.id.splash_img);
        checkAutoUpdate();

    }

    @Override
    protected void onDestroy() {
        // Drops the pending four-second move to MainActivity, so it does not fire after the splash
        // is gone.
        mDelayHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void checkAutoUpdate() {
        // Allows the check on any network, not only Wi-Fi, and lets the SDK show its update dialog
        // itself.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                // Status codes other than 0, 1 and 3 match no case, so nothing happens and the
                // splash stays on screen.
                switch (updateStatus) {
                    case 0: // 有更新
                        UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);

                        UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {

                            @Override
                            public void onClick(int status) {
                                // Choosing to update only shows a toast and keeps the splash open;
                                // the ignore and later choices both continue to MainActivity.
                                switch (status) {
                                    case 5: // 立即更新
                                        Toast.makeText(mContext, "正在更新", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 6: // 忽略
                                        intentToMainActivity();
                                        finish();
                                        break;
                                    case 7: // 以后再说
                                        intentToMainActivity();
                                        finish();
                                        break;
                                }
                            }
                        });
                        break;
                    case 1: // 无更新
                        // The wait is posted on mDelayHandler, so onDestroy can cancel it.
                        mDelayHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                intentToMainActivity();
                                finish();
                            }
                        }, 4000);
                        break;
                    case 3: // 超时
                        // A timed-out check moves on at once, without any delay.
                        intentToMainActivity();
                        break;
                }
            }
        });
    }

    /**
     * Starts MainActivity and finishes the splash, so going back from the main screen does not
     * return here.
     */
    private void intentToMainActivity() {

        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        this.finish();
    }

    /** 处理广告图Obj数据 */
    private void processAdImageResult(Message msg) {
        // A null result is only logged, and the splash keeps its layout image.
        if (msg.obj == null) {
            Logger.i(TAG, "---> processAdImageResult 处理媒资数据   http头信息：" + msg.obj);
        } else {
            AdImageStruct imageStruct = (AdImageStruct) msg.obj;
            adImageUrl = imageStruct.AdImageUrl;
            String islMAIN=App.getPreference("START_AD");
            // The first launch that receives an ad reply only records START_AD; the ad image is
            // shown from the following launch on.
            if(TextUtils.isEmpty(islMAIN)){
                isFirst=true;
                App.savePreference("START_AD","start");
            }else{
                isFirst=false;
                if(!TextUtils.isEmpty(adImageUrl)) {
                    // After one second the ad image replaces the splash picture, with bj_poster as
                    // the placeholder.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UITools.displayImage(adImageUrl, splashImg, R.drawable.bj_poster);
                        }
                    }, 1000);
                }
            }
        }
    }

    private void requestAdImageStreamData() {
        // This params object is built only to log its string; a fresh one is sent, and the reply
        // comes back on getImageHandler as MSG_AD_IMAGE.
        String URL = new GetAdImageParams().toString();
        Logger.i(TAG, "---> SplashActivity AdImageUrl :" + URL);
        GlobalApiTask.getInstance().N7A_GetAdImageURL(getImageHandler, MSG_AD_IMAGE, new GetAdImageParams());
    }

}
