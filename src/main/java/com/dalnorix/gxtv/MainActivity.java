/*
 * Hosts the app's four-tab main screen and, on first launch, a swipe-through guide video. onCreate
 * reads the START_APP_GUIDE preference; when it is empty, a full-screen SurfaceView is laid into
 * mainLayout. Its callback, the completion listener and the touch listener share the flags counter
 * and mMediaPlayer to step through three raw clips before an entry text appears. A custom bottom
 * bar of NaviButtons drives a TabHost through TabManager, and a shared click listener keeps one
 * button checked. Back presses pop fragments first; at the root, a second press within 800 ms
 * tears down services and finishes.
 */
package com.dalnorix.gxtv;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ei.app.application.App;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.service.DownLoadService;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.gxtv.fragment.AccountFragment;
import com.dalnorix.gxtv.fragment.DiscoverFragment;
import com.dalnorix.gxtv.fragment.HomeFragment;
import com.dalnorix.gxtv.fragment.LiveFragment;
import com.dalnorix.gxtv.fragment.TabManager;
import com.dalnorix.gxtv.widget.NaviButton;
import com.dalnorix.utils.CustomToast;
import com.dalnorix.utils.UITools;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

public class MainActivity extends BasicFragmentActivity {

    private String TAG = MainActivity.class.getSimpleName();

    private TabManager mTabManager;
    private TabHost mTabHost;

    /**
     * These tags tie each button branch in mClickListener to the tab spec registered in
     * setupIntent, so both places must use the same string for a tap to reach its tab.
     */
    private static final String TAG_HOME = "home";
    private static final String TAG_LIVE = "live";
    private static final String TAG_DISCOVER = "discover";
    private static final String TAG_ACCOUNT = "account";

    private NaviButton naviBtnHome;
    private NaviButton naviBtnLive;
    private NaviButton naviBtnDiscover;
    private NaviButton naviBtnSotr;
    private NaviButton naviBtnAccount;

    /**
     * Currently checked navigation button; null until the first click, which onCreate triggers for
     * the Live button.
     */
    private NaviButton mSelectBtn;

    private Context mContext;

    private PushAgent mPushAgent;

    private LinearLayout content;
    private LinearLayout bottomLayout;

    private FrameLayout mainLayout;
    /**
     * Guide-video player, created in surfaceCreated and released and nulled when the surface is
     * destroyed or the entry text is tapped.
     */
    private MediaPlayer mMediaPlayer;
    private TextView enter;
    private SurfaceView mSurface;
    private SurfaceHolder holder;
    private LinearLayout layout;
    /**
     * X position of the last ACTION_DOWN on the guide surface, compared on ACTION_UP to detect a
     * left swipe.
     */
    private int lastX;


    /**
     * Shared by all four navigation buttons and also called directly from onCreate. It unchecks
     * the previous button, checks the tapped one, clears the fragment back stack so the new tab
     * starts from its root, then selects the tab with the matching tag.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            if (v instanceof NaviButton) {
                if (mSelectBtn != null) {
                    mSelectBtn.setChecked(false);
                }
                mSelectBtn = (NaviButton) v;
                mSelectBtn.setChecked(true);
                pop();
                if (v == naviBtnHome) {
                    mTabHost.setCurrentTabByTag(TAG_HOME);
                } else if (v == naviBtnLive) {
                    mTabHost.setCurrentTabByTag(TAG_LIVE);
                } else if (v == naviBtnDiscover) {
                    mTabHost.setCurrentTabByTag(TAG_DISCOVER);
                } else if (v == naviBtnAccount) {
                    mTabHost.setCurrentTabByTag(TAG_ACCOUNT);
                }
            }
        }

    };

    /**
     * Double-press exit state: 0 means the next back press only shows the hint, and 1 means a
     * press within the 800 ms window quits.
     */
    private int quitCount = 0;
    private boolean isFirst = false;
    /**
     * Guide step from 1 to 4. Each clip completion advances it by one, and a swipe plays the clip
     * for the current value: 2 plays ad_b and 3 plays ad_c. Reaching 4 shows the entry text.
     */
    private int flags = 1;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(new Bundle());

        TCAgent.LOG_ON = true;
        TCAgent.init(this);

        setContentView(R.layout.activity_main);
        mainLayout = (FrameLayout) findViewById(R.id.main_layout);
        this.mContext = this;
        String start_flag = App.getPreference("START_APP_GUIDE");
        // An empty preference means the guide was never dismissed; tapping the entry text in
        // experience() stores a value, so later launches skip the video.
        if (TextUtils.isEmpty(start_flag)) {

            isFirst = true;

            initFirstAnimation();
        } else {
            isFirst = false;
        }

        // Both views must exist before the simulated click below, which uses naviBtnLive and
        // mTabHost.
        initBottomView();
        initTabView();

        // Selects the Live tab at start-up through the same path a user tap takes.
        mClickListener.onClick(naviBtnLive);
        MobclickAgent.updateOnlineConfig(mContext);
    }

    private void initFirstAnimation() {
        // Playback cannot start here; it waits for surfaceCreated, because the player needs this
        // surface's holder as its display.
        mSurface = new SurfaceView(this.mContext);
        FrameLayout.LayoutParams btnLP = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mainLayout.addView(mSurface, btnLP);

        holder = mSurface.getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {
            // Stops and frees the player whenever the surface goes away, for example when mSurface
            // is removed after the entry tap. A re-created surface then starts over from the first
            // clip.
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            }

            public void surfaceCreated(SurfaceHolder holder) {

                // Removes an entry text left from an earlier run, so a re-created surface restarts
                // the guide at clip one with flags reset to 1.
                if (layout != null) {
                    layout.removeAllViews();
                }

                flags = 1;
                mMediaPlayer = new MediaPlayer();
                PlayGuideMedia(mMediaPlayer, R.raw.ad_a);
                // Listeners are attached after the player exists, because the completion listener
                // is set on the mMediaPlayer field.
                setMediaCompletionListener();
                setSuraceOnTouchListener();

            }

            public void surfaceChanged(SurfaceHolder holder, int format,
                    int width, int height) {

            }
        });
    }

    /**
     * Only the step from 3 to 4 acts, showing the entry text once the third clip ends. Example:
     * ad_a ends with flags 1→2, a swipe plays ad_b which ends 2→3, a swipe plays ad_c which ends
     * 3→4 and calls experience().
     */
    public void setMediaCompletionListener() {

        mMediaPlayer
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        if (flags == 1) {
                            flags = 2;
                        } else if (flags == 2) {
                            flags = 3;
                        } else if (flags == 3) {
                            flags = 4;
                            experience();
                        }

                    }
                });

    }

    /**
     * Builds the entry text in a new LinearLayout added on top of the guide surface. The text is
     * added to that LinearLayout before its LayoutParams are read, because addView gives it the
     * LinearLayout.LayoutParams that the cast below expects.
     */
    private void experience() {
        layout = new LinearLayout(this.mContext);
        enter = new TextView(this.mContext);
        enter.setText("马上体验");
        enter.setTextSize(25);
        layout.addView(enter);
        this.mainLayout.addView(layout);

        LinearLayout.LayoutParams enterBtParams = (LinearLayout.LayoutParams) enter
                .getLayoutParams();

        enterBtParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        enterBtParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;

        // Positions the text by margins scaled through UITools.XH: 150 units from the left and 670
        // from the top.
        enterBtParams.setMargins(UITools.XH(150), UITools.XH(670), 0, 0);
        enter.setLayoutParams(enterBtParams);

        enter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The player is released and nulled here, so the surfaceDestroyed callback caused
                // by removing mSurface finds no player to stop.
                mMediaPlayer.release();
                mMediaPlayer = null;
                layout.removeView(enter);
                mainLayout.removeView(mSurface);
                mainLayout.removeView(layout);

                // Storing a non-empty value marks the guide as seen for future launches.
                App.savePreference("START_APP_GUIDE", "start_app");
            }
        });
    }

    private void setSuraceOnTouchListener() {

        // Returning true consumes every event on the surface. A left swipe counts only when the
        // finger lifts more than 100 px left of where it went down and the current clip has
        // finished; for example, down at x=500 and up at x=380 gives 120 and qualifies.
        mSurface.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getX();

                    break;
                case MotionEvent.ACTION_MOVE:

                    // 滑动事件
                    break;

                case MotionEvent.ACTION_UP:

                    if (lastX - event.getX() > 100
                            && !mMediaPlayer.isPlaying()) {
                        // 向左滑倒
                        // 通过媒体播放器MediaPlayer来播放下一个视频
                        mMediaPlayer.reset();
                        if (flags == 2) {
                            PlayGuideMedia(mMediaPlayer, R.raw.ad_b);
                        } else if (flags == 3) {
                            PlayGuideMedia(mMediaPlayer, R.raw.ad_c);
                        } else if (flags == 4) {
                        }

                    }

                    break;
                }
                return true;
            }
        });

    }

    /**
     * Builds an android.resource URI from the package name and raw resource id, binds the player
     * to the guide surface holder, prepares synchronously and starts. Any exception is printed,
     * and playback simply does not begin. The parameter shadows the field of the same name, and
     * callers pass that field.
     */
    private void PlayGuideMedia(MediaPlayer mMediaPlayer, int mediaId) {
        try {

            Uri mUri = Uri.parse("android.resource://" + getPackageName()
                    + "/" + mediaId);
            mMediaPlayer.setDataSource(mContext, mUri);
            mMediaPlayer.setDisplay(holder);

            mMediaPlayer.prepare();
            mMediaPlayer.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Push setup runs on every onStart, not only on first creation.
        initUMessagePushServices();
    }

    /**
     * 初始化友盟推送服务
     */
    private void initUMessagePushServices() {
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        mPushAgent.enable();
        String device_token = UmengRegistrar.getRegistrationId(this);
        Logger.d(TAG, "--->: " + device_token);

    }

    private void initTabView() {
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();
        // TabManager places each tab's fragment into android.R.id.tabcontent; the tabs themselves
        // are registered in setupIntent.
        mTabManager = new TabManager(this, mTabHost, android.R.id.tabcontent);
        setupIntent();
    }

    public void onResume() {
        super.onResume();
        // Analytics sessions resume here and are paired with the pause calls in onPause.
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
    }

    private void initBottomView() {
        content = ((LinearLayout) findViewById(R.id.content));
        bottomLayout = new LinearLayout(mContext);

        LinearLayout.LayoutParams layout_lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, UITools.XH(81));
        content.addView(bottomLayout, layout_lp);
        bottomLayout.setGravity(Gravity.CENTER);
        bottomLayout.setBackgroundResource(R.drawable.bj_navi);

        LinearLayout.LayoutParams btnLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        btnLP.rightMargin = UITools.XH(7);
        btnLP.leftMargin = UITools.XH(7);
        naviBtnHome = new NaviButton(mContext);
        naviBtnHome.setImage(R.drawable.home_icon);
        naviBtnHome.setIconName("精选");
        naviBtnHome.setOnClickListener(mClickListener);
        bottomLayout.addView(naviBtnHome, btnLP);

        naviBtnLive = new NaviButton(mContext);
        naviBtnLive.setImage(R.drawable.live_icon);
        naviBtnLive.setIconName("直播/广播");
        naviBtnLive.setOnClickListener(mClickListener);
        bottomLayout.addView(naviBtnLive, btnLP);

        naviBtnDiscover = new NaviButton(mContext);
        naviBtnDiscover.setImage(R.drawable.sort_icon);
        naviBtnDiscover.setIconName("发现");
        naviBtnDiscover.setOnClickListener(mClickListener);
        bottomLayout.addView(naviBtnDiscover, btnLP);

        naviBtnAccount = new NaviButton(mContext);
        naviBtnAccount.setImage(R.drawable.account_icon);
        naviBtnAccount.setIconName("账户");
        naviBtnAccount.setOnClickListener(mClickListener);
        bottomLayout.addView(naviBtnAccount, btnLP);
    }

    private void pop() {
        // popBackStack is asynchronous, so the count in the condition does not drop during the
        // loop, and one pop is queued per entry.
        for (int i = 0; i < getSupportFragmentManager()
                .getBackStackEntryCount(); i++) {
            getSupportFragmentManager().popBackStack();
        }
    }

    private void setupIntent() {
        // Registration order sets the tab order; each indicator uses its tag as the label with no
        // icon.
        mTabManager.addTab(mTabHost.newTabSpec(TAG_HOME).setIndicator(TAG_HOME,
                null), HomeFragment.class, null);
        mTabManager.addTab(mTabHost.newTabSpec(TAG_LIVE).setIndicator(TAG_LIVE,
                null), LiveFragment.class, null);
        mTabManager.addTab(mTabHost.newTabSpec(TAG_DISCOVER).setIndicator(
                TAG_DISCOVER, null), DiscoverFragment.class, null);
        mTabManager.addTab(mTabHost.newTabSpec(TAG_ACCOUNT).setIndicator(
                TAG_ACCOUNT, null), AccountFragment.class, null);

    }

    public void onBackPressed() {
        // With fragments on the back stack, the default handling pops one; at the root, control
        // goes to the double-press exit.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            super.onBackPressed();
        } else {
            endApp();

        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i(TAG, "---> MainActivity login finish......");
        // Every result, whatever its codes, is turned into a broadcast with action
        // com.blankfragment.tologin.
        Intent intent = new Intent();
        intent.setAction("com.blankfragment.tologin");
        mContext.sendBroadcast(intent);
    }

    private void endApp() {
        // The first press shows a hint and opens an 800 ms window that the posted runnable closes.
        // A second press inside it uninitializes the user logic if created, the download service
        // and the multi-screen receiver, then finishes. Presses at 0 and 500 ms quit; at 0 and 900
        // ms the second press only shows the hint again.
        if (quitCount == 0) {
            CustomToast.show(this, "请双击返回键,退出应用");
            quitCount = 1;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    quitCount = 0;
                }
            }, 800);
        } else {
            if (UserCPLLogic.isInstanced()) {
                UserCPLLogic.getInstance().unInit();
            }
            DownLoadService.getInstance().unInit();
            App.getInstance().getMultiScreeHelper()
                    .unregisterMutiScreenReceiver();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After push is unregistered, System.exit ends the whole process, not just this activity.
        UmengRegistrar.unregister(this);
        System.exit(0);
    }

}
