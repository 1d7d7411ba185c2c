package com.dalmenia.widget.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ei.app.application.App;
import com.tordefen.multiscreen.mid.DeviceInfo;
import com.tordefen.multiscreen.mid.IMultiScreen;
import com.tordefen.multiscreen.mid.PlayerPush;
import com.tordefen.multiscreen.mid.PlayerState;
import com.tordefen.multiscreen.mid.SeekTime;
import com.dalnorix.core.domain.PlayBillStruct;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.enums.EnumPlayerMode;
import com.dalnorix.gxtv.R;
import com.dalnorix.gxtv.widget.MultiScreenListWidget;
import com.dalnorix.utils.MultiScreenHelper;
import com.dalnorix.utils.UITools;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every panel is built in code in initViews and stacked in this RelativeLayout in the order it is
 * added, so later panels such as the touch seek indicator draw over earlier ones such as the
 * loading panel.
 */
public class PlayerController extends RelativeLayout {

    private static final String TAG = "PlayerController";
    // 消息标识: 隐藏控制栏
    private static final int MSG_HIDE_CON = 2;
    /* 消息标识: 更新控制栏 */
    private static final int MSG_UPDATA_CON = 3;
    protected static final int MSG_GET_CHANNEL_BILL = 4;
    // 连接多屏超时
    private static final int MSG_CONNECT_MULTICAST_TIMEOUT = 0x1000;

    private Context mContext;
    private View titleLayout; // 顶部标题栏
    /* 底部控制条 */
    private View bottomControl;
    private SeekBar mSeekBar; // 进度条
    private Button playBtn; // 播放、暂停按钮
    private ToggleButton btnLockUI; // 锁定横屏
    private ToggleButton changeWidgetSize; // 横屏、竖屏切换按钮
    private TextView tvTimeLeft, tvTimeRight; // 时间显示
    private TextView titleTv; // 标题显示
    private PlayerIntentParams mPlayerInfo; // 正在播放的视频的所有信息

    private TranslateAnimation animTitleIn; // 顶部标题栏出现动画
    private TranslateAnimation animTitleOut; // 顶部标题栏消失动画
    private TranslateAnimation animBottomIn; // 底部栏出现动画
    private TranslateAnimation animBottomOut; // 底部栏消失动画

    /**
     * Set true by show and false by hide, so a tap with no drag reads it to decide whether to show
     * or hide the bars.
     */
    boolean isShowingFlag; // 是否出于显示状态标记
    /**
     * Mirrors the full-screen state passed to refreshWidgetSizeChange, and it decides in show
     * whether the title bar and volume slider take part or only the bottom bar.
     */
    boolean isShowingFullScreen; // 当前是否是全屏形式
    /**
     * True only while a horizontal swipe seek is in progress, so updataUI stops the periodic
     * progress refresh from overwriting the preview.
     */
    boolean isTouchSeekState; // 是否出于拖动状态
    /**
     * True while the seek bar is being dragged, and in cast mode for 2 seconds after release,
     * which blocks both local progress updates and incoming remote status.
     */
    private boolean mDragging; // 是否出于拖动状态
    private Button btnRecommend; // 推荐按钮
    private Button btnChannel; // 选台按钮
    /**
     * Gates show(): cleared by setData and setErrorTips, set by refreshPreparedUI and by
     * show(int), and also required for swipe gestures.
     */
    private boolean isPrepared; // 是否已经准备完成

    private VoiceWidget playerVoiceWidget; // 声音控制器
    /**
     * Volume range reported by the voice widget, used as the scale for vertical swipes.
     */
    private int audioMax; // 声音的最大值
    /**
     * Writes into mFormatBuilder, a shared buffer, so stringForTime clears the builder before each
     * format.
     */
    private Formatter mFormatter;
    private StringBuilder mFormatBuilder;

    private ChangeLiveListener listener;

    private PlayerMediaAssetWidget playerMediaAssetWidget;
    private PlayerChannelListWidget playerChannelListWidget;
    private PlayerQualityWidget playerQualityWidget;
    private PlayerTouchSeekIndicatorWidget playerTouchSeekIndicatorWidget;

    private AbsMediaSurface mMediaPlayer;
    private ImageView logoImageView;
    private ImageView processImageView;
    private ImageView voiceImageView;
    private View multiScreenConnect;
    private Button btnMultiScreen;

    private OrientationEventListener mOrientationListener; // 监听手机方向

    public SeekBar getSeekBar() {
        return mSeekBar;
    }

    public TextView getContentTitleTv() {
        return contentTitleTv;
    }

    private MultiScreenListWidget multiScreenListWidget;

    private RelativeLayout layoutLoading; // 加载界面
    private ProgressBar lodingBar; // 加载进度条
    private TextView contentTitleTv; // 当前生成的结果
    /**
     * Turned off by the completion and error tips. While it is off the play button replays the
     * current item instead of toggling, and the title bar and volume slider stay hidden.
     */
    private boolean showTitleVoice = true;

    private IMultiScreen multicastService;

    /**
     * 投屏切换的设备
     */
    private DeviceInfo currentDevice;

    private LinearLayout connectLayout;

    private TextView connectDevicesName;

    private TextView connectStateText;

    private Timer connectMultiTimeoutTimer;

    /**
     * Delay in milliseconds that show(TIME_OUT) waits before posting the auto-hide message.
     */
    private final int TIME_OUT = 8000;

    /**
     * Background thread that runs the getState polling loop while casting; initGetStateThread
     * creates it and closeGetStateThread quits its looper.
     */
    private HandlerThread getStateThread;

    private Looper looper;

    private Handler getStateHandler;

    private boolean isConnect = false;

    /**
     * Last play state reported by the cast device, which makes the play button send pause when
     * true and play when false.
     */
    private boolean isRemotePlay = false;

    // 投屏时界面的原始可见性 用于退出时还原
    private int channelVisibilityBeforeMulticast = -10000;
    /**
     * -10000 is not a View visibility value, so outMultiScreen restores a button only after
     * intoMultiScreen has recorded its real visibility.
     */
    private int recommVisibilityBeforeMulticast = -10000;
    private int qualityVisibilityBeforeMulticast = -10000;

    /**
     * True from intoMultiScreen until outMultiScreen. While it is set hide() returns at once, so
     * the cast panel and bars are not animated away.
     */
    private boolean isInMulitcastMode = false;

    /**
     * Created with no Looper argument, so it runs on the thread that built the view, which lets
     * the Timer thread and delayed tasks change views safely through messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // After the connect timeout, the panel shows a notice and 2000 ms later leaves
                // cast mode, which resumes local playback.
                case MSG_CONNECT_MULTICAST_TIMEOUT:
                    if (connectStateText != null) {
                        connectStateText.setText("连接超时,即将退出");
                    }
                    // 超时 退出投屏模式
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            outMultiScreen();
                        }
                    }, 2000);
                    break;
                case MSG_HIDE_CON:
                    // The auto-hide is skipped while any popup is open, and no new hide is
                    // scheduled, so the bars stay until the next tap or show call.
                    if (!(playerMediaAssetWidget.getVisibility() == View.VISIBLE
                            || playerChannelListWidget.getVisibility() == View.VISIBLE
                            || playerQualityWidget.getVisibility() == View.VISIBLE
                            || multiScreenListWidget.getVisibility() == View.VISIBLE)) {
                        hide(); // 自动隐藏控制台
                    }
                    break;
                case MSG_UPDATA_CON:
                    updataProgress(); // 更新进度条
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Turns touches on the controller into a tap toggle, a horizontal seek or a vertical volume
     * change; the axis is chosen once per gesture and kept until the finger lifts.
     */
    private OnTouchListener mTouchListener = new OnTouchListener() {

        private final int FLAG_NULL = 0x00; // 没标识
        private final int FLAG_X = 0x01; // 横向标识
        private final int FLAG_Y = 0x02; // 纵向标识

        // A move must pass 20 pixels from the touch-down point on one axis before the gesture
        // counts as a drag, so slight jitter still counts as a tap.
        private final float MAX_PROTECT_OFFSET = 20;

        // A swipe across the full screen width maps to 60 seconds, and the offset is clamped to
        // plus or minus 60.
        private final int MAX_SEEK = 60; // 滑动时最大的可描述秒

        @SuppressWarnings("unused")
        private float startX, startY; // 起使点的X/Y位置

        private int flg_now = FLAG_NULL; // 表示当前手势状态(@FLAG)

        @SuppressWarnings("unused")
        private int tochTime = 0; // 记录手指在屏幕上触摸持续的次数

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                // 触屏
                case MotionEvent.ACTION_DOWN:
                    // 每当手指点下表示，手势状态为：FLAG_NULL
                    tochTime++;
                    flg_now = FLAG_NULL;
                    startX = event.getX(); // 起始点X
                    startY = event.getY(); // 起始点Y

                    Logger.d(TAG, "--->down!" + " X:" + event.getX() + ", Y:" + event.getY());

                    break;
                // 离开屏幕
                case MotionEvent.ACTION_UP:

                    // 当手指离开屏幕时 如果手势状态还是初始状态则切换界面状态
                    if (flg_now == FLAG_NULL) {
                        if (!isShowingFlag) {
                            Logger.i(TAG, "--->down up is show!");
                            show(TIME_OUT);
                        } else if (isShowingFlag) {
                            hide();
                            Logger.i(TAG, "--->down up is hide!");
                        }
                    }

                    if (flg_now == FLAG_X) {
                        stopChangeX();
                    }

                    if (flg_now == FLAG_Y) {
                        stopChangeY();
                    }

                    // 将手势状态重置为初始状态
                    flg_now = FLAG_NULL;

                    Logger.d(TAG, "--->up!" + " X:" + event.getX() + ", Y:" + event.getY());

                    break;

                case MotionEvent.ACTION_MOVE:

                    if (flg_now == FLAG_NULL) {
                        // X is tested before Y, so a move that passes both thresholds in the same
                        // event becomes a seek.
                        if (event.getX() - startX > MAX_PROTECT_OFFSET || event.getX() - startX < -MAX_PROTECT_OFFSET) {
                            flg_now = FLAG_X;
                            onStartX();
                            Logger.d(TAG, "--->X轴向改变");
                        } else if (event.getY() - startY > MAX_PROTECT_OFFSET || event.getY() - startY < -MAX_PROTECT_OFFSET) {
                            flg_now = FLAG_Y;
                            Logger.d(TAG, "--->Y轴向改变");
                        }
                    } else if (flg_now == FLAG_X) {
                        tochTime++;

                        // The offset is measured from the touch-down point, not the last move.
                        // With a 1080 px screen width, a 540 px drag right gives 540*60/1080 = 30
                        // seconds.
                        float i = (event.getX() - startX) * MAX_SEEK / UITools.SCREEN_WIDTH;

                        if (i > MAX_SEEK) {
                            i = MAX_SEEK;
                        }

                        if (i < -MAX_SEEK) {
                            i = -MAX_SEEK;
                        }

                        onChangeX(Math.round(i));

                    } else if (flg_now == FLAG_Y) {
                        tochTime++;

                        // With a screen height of 1920 and audioMax 15, dragging up 960 px gives
                        // -7.5, which Math.round makes -7, and onChangeY negates it so upward
                        // drags raise the volume.
                        float i = (event.getY() - startY) * audioMax / UITools.SCREEN_HEIGHT;

                        if (i > audioMax) {
                            i = audioMax;
                        }

                        if (i < -audioMax) {
                            i = -audioMax;
                        }

                        onChangeY(Math.round(i));
                    }

                    break;
                default:
                    break;
            }

            // Consuming every event, including ACTION_DOWN, is what makes the later MOVE and UP
            // events arrive here.
            return true;
        }
    };

    // 全屏或小屏标记
    private boolean mIsLand;

    // 是否点击标记
    private boolean mClick;

    // 点击可横屏的标记
    private boolean mClickLand = true;

    // 点击可识别竖屏的标记
    private boolean mClickPort = true;

    // 切换状态监听器
    private ChangePlayStateListener mChangePlayStateListener = null;

    /**
     * 切换视频监听
     */
    private PlayerMediaAssetWidget.ChangePlayListener mChangePlayListener = new PlayerMediaAssetWidget.ChangePlayListener() {

        @Override
        public void onChange(PlayerIntentParams playerParams) {
            // 设置播放视频信息
            // 切换界面
            if (mChangePlayStateListener != null) {
                mChangePlayStateListener.changePlayer(playerParams);
            }
        }
    };

    /**
     * 切换清晰度监听
     */
    private PlayerQualityWidget.OnChangeQualityListener mChangeQualityListener = new PlayerQualityWidget.OnChangeQualityListener() {

        @Override
        public void onChange(PlayerIntentParams p) {
            if(mChangePlayStateListener != null) {
                // Passes the current local position in whole seconds in played_time so the stream
                // at the new quality starts where the old one was; nothing happens if no host
                // listener is set.
                p.played_time = mMediaPlayer.getCurrentPosition() / 1000;
                // 隐藏清晰度选择控件
                playerQualityWidget.setVisibility(View.GONE);
                mChangePlayStateListener.changePlayer(p);
            }
        }
    };

    private EnumPlayerMode playType = EnumPlayerMode.MODE_NULL; // 默认播放模式是无效模式

    /**
     * NORMAL controls the local player; MULTISCREEN routes play, pause and seek to the cast device
     * and disables local gestures and progress updates.
     */
    private enum ControlMode {
        NORMAL, //正常模式
        MULTISCREEN //投屏模式
    }

    /**
     * 当前播放器模式
     */
    private ControlMode currentMode = ControlMode.NORMAL;

    // 监听器：用户操控控件的动作
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null)
                return;

            switch (v.getId()) {
                // 播放、暂停按钮
                case R.id.mc_bt_play:

                    // After a completion or error tip the button replays: it reapplies the mode
                    // and the same params, which shows the loading panel, then asks the surface to
                    // open the video again.
                    if (!showTitleVoice) {
                        refreshByMode(playType);
                        setData(mPlayerInfo);
                        mMediaPlayer.openVideo();
                    } else {
                        // In cast mode the button only sends a command; the icon changes later
                        // when onRspPause, onRspPlay or a status poll arrives.
                        if (currentMode == ControlMode.MULTISCREEN) {
                            // 投屏模式
                            if (isRemotePlay) {
                                // 暂停
                                if (multicastService != null)
                                {
                                    multicastService.airPlayerPause(currentDevice.getDeviceId());
                                }

                            } else {
                                // 继续播放
                                if (multicastService != null)
                                {
                                    multicastService.airPlayerPlay(currentDevice.getDeviceId());
                                }
                            }

                        } else {
                            if (mMediaPlayer.isPlaying()) {
                                // 当前出于播放状态
                                mMediaPlayer.pause(); // 播放暂停
                            } else {
                                // 当前出于暂停状态
                                mMediaPlayer.start();
                            }
                        }
                    }
                    break;
                // 横竖屏切换按钮
                case R.id.mc_btn_change_style:
                    // mClick with mClickLand or mClickPort false tells the orientation listener to
                    // ignore sensor readings that contradict this tap until the phone is turned to
                    // match it.
                    mClick = true;

                    if (!mIsLand) {
                        // 切换成横屏
                        mIsLand = true;
                        mClickLand = false;
                    } else {
                        // 切换成竖屏界面；
                        mIsLand = false;
                        mClickPort = false;
                    }

                    changeWidgetSize.setChecked(mIsLand);

                    int rotation = 0;

                    // The host receives rotation 270 for landscape and 0 for portrait along with
                    // the full-screen flag.
                    if (mIsLand) {
                        rotation = 270;
                    } else {
                        rotation = 0;
                    }

                    // Calls the host listener without a null check, so setOnControllListener must
                    // have been called before this button or the sensor can fire.
                    mChangePlayStateListener.changeWidgetSize(mIsLand, rotation);
                    refreshWidgetSizeChange(mIsLand);
                    // Changing size while casting ends cast mode and resumes local playback.
                    if (currentMode == ControlMode.MULTISCREEN) {
                        outMultiScreen();
                    }
                    break;

                //锁定竖屏界面
                case R.id.mc_btn_lock:
                    // A checked lock stops the orientation sensor from switching layouts;
                    // unchecking turns it back on.
                    if (btnLockUI.isChecked()) {
                        mOrientationListener.disable();
                    } else {
                        mOrientationListener.enable();
                    }
                    break;
                case R.id.mc_btn_multiScreen: // 投屏
                    // The popups are mutually exclusive: opening one closes the others, and
                    // tapping its button again closes it.
                    if (multiScreenListWidget.getVisibility() == View.VISIBLE) {
                        multiScreenListWidget.setVisibility(View.GONE);
                    } else {
                        multiScreenListWidget.setVisibility(View.VISIBLE);
                        playerMediaAssetWidget.setVisibility(View.GONE);
                        playerQualityWidget.setVisibility(View.GONE);
                        playerChannelListWidget.setVisibility(View.GONE);
                    }
                    break;
                case R.id.mc_btn_definition: // 清晰度按钮
                    Logger.w(TAG, "View.OnClickListener 点击清晰度按钮");
                    if (playerQualityWidget.getVisibility() == View.VISIBLE) {
                        playerQualityWidget.setVisibility(View.GONE);
                    } else {
                        playerQualityWidget.setVisibility(View.VISIBLE);
                        multiScreenListWidget.setVisibility(View.GONE);
                        playerMediaAssetWidget.setVisibility(View.GONE);
                        playerChannelListWidget.setVisibility(View.GONE);
                        // The quality popup keeps the bottom bar visible, while the channel and
                        // recommend popups hide it and show it again when closed.
                        bottomControl.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.mc_btn_channel: // 选台按钮
                    if (playerChannelListWidget.getVisibility() == View.VISIBLE) {
                        playerChannelListWidget.setVisibility(View.GONE);
                        bottomControl.setVisibility(View.VISIBLE);
                    } else {
                        playerChannelListWidget.setVisibility(View.VISIBLE);
                        bottomControl.setVisibility(View.GONE);
                        playerQualityWidget.setVisibility(View.GONE);
                        playerMediaAssetWidget.setVisibility(View.GONE);
                        multiScreenListWidget.setVisibility(View.GONE);
                    }
                    break;
                case R.id.mc_btn_recommend: // 推荐按钮
                    Logger.w(TAG, "View.OnClickListener 点击功能按钮（推荐？列表？节目单？）");
                    if (playerMediaAssetWidget.getVisibility() == View.VISIBLE) {
                        playerMediaAssetWidget.setVisibility(View.GONE);
                        bottomControl.setVisibility(View.VISIBLE);
                    } else {
                        playerMediaAssetWidget.setVisibility(View.VISIBLE);
                        bottomControl.setVisibility(View.GONE);
                        playerQualityWidget.setVisibility(View.GONE);
                        playerChannelListWidget.setVisibility(View.GONE);
                        multiScreenListWidget.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 拖动进度条监听
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        // 进度条停止拖动
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Progress is on a 0 to 1000 scale, so progress 250 with a 200000 ms duration seeks to
            // 50000 ms, and in cast mode it sends "50" seconds.
            long duration = mMediaPlayer.getDuration();
            long time = (seekBar.getProgress() * duration) / 1000;

            if (currentMode == ControlMode.MULTISCREEN) {
                SeekTime seekTime = new SeekTime();
                seekTime.setSeekTime("" + time / 1000);
                if (multicastService != null)
                {
                    multicastService.airPlayerSeek(currentDevice.getDeviceId(), seekTime);
                }

                // Keeps mDragging true for 2 seconds so status polls that still carry the old
                // position do not snap the bar back before the device applies the seek.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDragging = false;
                    }
                },2000);

            } else {
                mMediaPlayer.seekTo((int) time);
                mDragging = false;
            }
        }

        // 进度条开始拖动
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mDragging = true;
        }

        // 拖动进度条
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags in normal mode preview the new time in the left label; the actual
            // seek waits until the drag ends.
            if (fromUser && currentMode == ControlMode.NORMAL) {// 如果是由用户改变的进度
                long duration = mMediaPlayer.getDuration(), newposition = (progress * duration) / 1000;

                if (tvTimeLeft != null) {
                    tvTimeLeft.setText(stringForTime((int) newposition));
                }

                if (duration == newposition) {
                    Log.i(TAG, "---> player end.");
                }
            }
        }

    };



    /**
     * All three constructors store the context and build the whole view tree through initViews.
     */
    public PlayerController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews();
    }

    public PlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public PlayerController(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are reported as handled after the volume widget is synced to the current
        // volume; other keys go to the default handling.
        int keyC = event.getKeyCode();
        boolean flag = false;

        if (keyC == KeyEvent.KEYCODE_VOLUME_DOWN || keyC == KeyEvent.KEYCODE_VOLUME_UP) {
            // 减小声音、增大声音处理
            setVoice();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    /**
     * 设置声音
     */
    private void setVoice() {
        // Moves the slider to the volume the widget reads as current, so it reflects changes made
        // with the hardware keys.
        playerVoiceWidget.setProgress(playerVoiceWidget.getCurrentVoice());
    }

    /**
     * <pre>
     * 初始化控件
     * </pre>
     */
    private void initViews() {
        // 投屏连接提示界面
        LayoutParams multiScreenParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The cast connection panel fills the controller and is added first, so the other panels
        // are drawn over it.
        multiScreenParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        multiScreenConnect = LayoutInflater.from(mContext).inflate(R.layout.view_connect, null);
        multiScreenConnect.setVisibility(GONE);
        addView(multiScreenConnect, multiScreenParams);

        connectLayout = (LinearLayout) multiScreenConnect.findViewById(R.id.connect_layout);
        connectDevicesName = (TextView) multiScreenConnect.findViewById(R.id.connect_devices_name);
        connectStateText = (TextView) multiScreenConnect.findViewById(R.id.connect_state_text);

        LayoutParams multiScreenListParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        multiScreenListParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        multiScreenListParams.setMargins(0, UITools.XH(70), UITools.XH(64), 0);

        multiScreenListWidget = new MultiScreenListWidget(mContext);
        // Choosing a device starts a cast push of the current stream at the current position; ads,
        // an unset mode and an empty URI do nothing.
        multiScreenListWidget.setMUltiScreenOnItemClickListener(new MultiScreenListWidget.MUltiScreenOnItemClickListener() {

            @Override
            public void click(DeviceInfo deviceInfo) {

                // 无效模式和广告不能投屏
                if (playType == EnumPlayerMode.MODE_NULL || playType == EnumPlayerMode.MODE_AD) {
                    return;
                }

                Logger.e("isPL" + mMediaPlayer.isPlaying() + "url" + mMediaPlayer.getUri());
                String url = mMediaPlayer.getUri();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // Rewrites the first match of the pattern ".m3u8" to ".ts"; the escaped
                // replacement yields a literal dot.
                url = url.replaceFirst(".m3u8", "\\.ts");
                currentDevice = deviceInfo;
                multiScreenListWidget.setVisibility(View.GONE);
                // When already casting, cast mode is left first so the button visibilities are
                // restored before intoMultiScreen records them again, otherwise the hidden state
                // would be saved as the original.
                if (isInMulitcastMode) {
                    outMultiScreen();
                }
                intoMultiScreen();
                // The service is fetched again on each device tap, and a null service leaves cast
                // mode entered without a push, so only the connect timeout will leave it.
                multicastService = App.getInstance().getMultiScreeHelper().getMulticastService();

                // Stops any polling left from a previous device before starting a new push.
                if (getStateThread != null && getStateThread.isAlive()) {
                    closeGetStateThread();
                }
                if (multicastService != null)
                {
                    PlayerPush playerPush = new PlayerPush();
                    playerPush.setUrl(url);
                    // The start position is sent as whole seconds in a string, so 95400 ms becomes
                    // "95".
                    playerPush.setSeekTime("" + mMediaPlayer.getCurrentPosition() / 1000);
                    Logger.e("mMediaPlayer.getCurrentPosition()" + mMediaPlayer.getCurrentPosition() / 1000 + "url" + url);

                    multicastService.airPlayerStartPush(currentDevice.getDeviceId(), playerPush);
                    connectDevicesName.setText(currentDevice.getDeviceName());
                }
            }
        });

        App.getInstance().setActionCallback(new MultiScreenHelper.ActionCallback() {

            @Override
            public void onRspStartPush() {
                // When the device accepts the push, the connect timeout is cancelled and, after 2
                // seconds, polling restarts if cast mode is still active.
                super.onRspStartPush();
                isConnect = true;
                connectStateText.setText("已连接到" + currentDevice.getDeviceName());
                stopMultiConnectTimer();
                PlayerController.this.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (isInMulitcastMode) {
                            closeGetStateThread();
                            initGetStateThread();
                        }
                    }
                }, 2000);

            }

            @Override
            public void onRspGetStatus(PlayerState playerState) {
                super.onRspGetStatus(playerState);
                // Status is ignored while the user drags or just after a cast seek, so the remote
                // position does not override the user's choice.
                if (!mDragging) {

                    String state = playerState.getPlayState();
                    if (state.equals("play")) {

                        Logger.e("收到正在播放信息");
                        isRemotePlay = true;
                        refreshPlayingState(true);
                    } else if (state.equals("pause")) {
                        isRemotePlay = false;
                        Logger.e("收到暂停播放信息");
                        refreshPlayingState(false);
                    } else if (state.equals("stop")) {

                        // When the device stops a non-live item, the size button's click handler
                        // runs, which toggles the layout and, since the mode is MULTISCREEN,
                        // leaves cast mode.
                        if (currentMode == ControlMode.MULTISCREEN && mPlayerInfo.mode != EnumPlayerMode.MODE_LIVE) {
                            // 投屏模式
                            mClickListener.onClick(changeWidgetSize); // 切换横竖屏
                        }
                        Logger.e("收到停止播放信息");
                    } else if (state.equals("error")) {
                        Logger.e("收到错误播放信息");
                    } else if (TextUtils.isEmpty(state) && (mPlayerInfo.mode != EnumPlayerMode.MODE_LIVE)) {
                        outMultiScreen();

                        if (isTimeEnd(tvTimeLeft.getText().toString(), tvTimeRight.getText().toString())) {
                            if(onMulticastPlayFinishedListener != null) {
                                onMulticastPlayFinishedListener.mulitcastPlayFinished();
                            }
                        }

                    }

                    // The reported played time is in seconds. It is turned into milliseconds for
                    // the label and into the 0 to 1000 scale for the bar.
                    int time = Integer.parseInt(playerState.getPlayedTime());
                    if (tvTimeLeft != null) {
                        tvTimeLeft.setText(stringForTime(time * 1000));
                    }
                    if (mSeekBar != null) {
                        int duration = mMediaPlayer.getDuration();
                        Logger.e("duration" + duration);
                        if (time > 0 && duration != 0) {
                            long pos;
                            // With 50 seconds played and a local duration of 200000 ms, pos =
                            // 1000*50*1000/200000 = 250.
                            pos = 1000L * time * 1000 / duration;
                            Logger.e("pos" + pos);
                            mSeekBar.setProgress((int) pos);
                        }

                    }
                }

            }

            @Override
            public void onRspPause() {
                // Remote pause and play responses only update the play button icon.
                super.onRspPause();
                refreshPlayingState(false);
            }

            @Override
            public void onRspPlay() {
                super.onRspPlay();
                refreshPlayingState(true);
            }

        });

        // 加载文字提示，进度条
        LayoutParams llParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutLoading = new RelativeLayout(mContext);
        // The loading panel starts on a black background; showSeekToLoading and
        // showNetworkWeakLoading may switch it to transparent, and showPlayLoading and
        // setErrorTips set it black again.
        layoutLoading.setBackgroundColor(mContext.getResources().getColor(R.color.black));
        // 动画效果
        RelativeLayout.LayoutParams voiceImageViewParam = new RelativeLayout.LayoutParams(
                (int) UITools.XH(102), (int) UITools.XH(161));
        voiceImageView = new ImageView(mContext);
        voiceImageView.setLayoutParams(voiceImageViewParam);
        voiceImageView.setBackgroundResource(R.drawable.yingliang);
        voiceImageViewParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        layoutLoading.addView(voiceImageView, voiceImageViewParam);
        // 加载框
        RelativeLayout.LayoutParams loadLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        View loadLayout = LayoutInflater.from(mContext).inflate(R.layout.view_player_loadcontent, null);

        lodingBar = (ProgressBar) loadLayout.findViewById(R.id.player_loading_bar);

        layoutLoading.addView(loadLayout, loadLayoutParam);

        LinearLayout.LayoutParams logoImageViewParam = new LinearLayout.LayoutParams((int) UITools.XH(220), (int) UITools.XH(71));
        logoImageView = (ImageView) loadLayout.findViewById(R.id.player_image);
        logoImageView.setLayoutParams(logoImageViewParam);

        LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams((int) UITools.XH(220), LayoutParams.WRAP_CONTENT);
        textViewParam.topMargin = (int) UITools.XH(20);
        textViewParam.bottomMargin = (int) UITools.XH(20);
        contentTitleTv = (TextView) loadLayout.findViewById(R.id.player_loading);

        contentTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) UITools.XH(18));
        contentTitleTv.setSingleLine();
        contentTitleTv.setEllipsize(TruncateAt.valueOf("END"));
        contentTitleTv.setTextColor(Color.WHITE);
        contentTitleTv.setGravity(Gravity.CENTER);
        contentTitleTv.setLayoutParams(textViewParam);

        RelativeLayout.LayoutParams processImageViewParam = new RelativeLayout.LayoutParams((int) UITools.XH(119),
                (int) UITools.XH(161));
        processImageView = new ImageView(mContext);
        processImageView.setLayoutParams(processImageViewParam);
        processImageView.setBackgroundResource(R.drawable.jindu);
        processImageViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        layoutLoading.addView(processImageView, processImageViewParam);

        addView(layoutLoading, llParam);

        // The title bar slides in from its own height above the view and the bottom bar from its
        // height below; showing takes 500 ms and hiding 360 ms.
        animTitleIn = new TranslateAnimation(0, 0, -UITools.XH(70), 0);
        animTitleIn.setInterpolator(new AccelerateInterpolator());
        animTitleIn.setDuration(500);

        animTitleOut = new TranslateAnimation(0, 0, 0, -UITools.XH(70));
        animTitleOut.setInterpolator(new AccelerateInterpolator());
        animTitleOut.setDuration(360);

        animBottomIn = new TranslateAnimation(0, 0, UITools.XH(65), 0);
        animBottomIn.setInterpolator(new AccelerateInterpolator());
        animBottomIn.setDuration(500);

        animBottomOut = new TranslateAnimation(0, 0, 0, UITools.XH(65));
        animBottomOut.setInterpolator(new AccelerateInterpolator());
        animBottomOut.setDuration(360);

        // 加载播放标题
        titleLayout = LayoutInflater.from(mContext).inflate(R.layout.media_control_title, null);
        LayoutParams titleParam = new LayoutParams(LayoutParams.MATCH_PARENT, (int) UITools.XH(70));
        titleParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleLayout.setPadding((int) UITools.XH(30), 0, (int) UITools.XH(30), 0);

        LayoutParams titleTvParams = new LayoutParams((int) UITools.XH(380), (int) UITools.XH(80));
        titleTv = (TextView) titleLayout.findViewById(R.id.mc_tv_title);
        titleTv.setTextColor(Color.WHITE);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) UITools.XH(25));
        titleTv.setSingleLine();
        titleTv.setEllipsize(TruncateAt.valueOf("END"));
        titleTv.setLayoutParams(titleTvParams);
        titleTv.setGravity(Gravity.CENTER_VERTICAL);

        btnLockUI = (ToggleButton) titleLayout.findViewById(R.id.mc_btn_lock);
        btnLockUI.setOnClickListener(mClickListener);
        btnLockUI.setBackgroundResource(R.drawable.lock_btn);
        UITools.setViewSize(btnLockUI, 60, 62);

        btnMultiScreen = (Button) titleLayout.findViewById(R.id.mc_btn_multiScreen);
        btnMultiScreen.setOnClickListener(mClickListener);
        UITools.setViewSize(btnMultiScreen, 55, 50);
        UITools.setViewMargin(btnMultiScreen, (int) UITools.XH(15), 0, (int) UITools.XH(15), 0);
        // The cast button is shown only when the stored preference "multiscreen_set" equals "1".
        if ("1".equals(App.getPreference("multiscreen_set"))) {
            btnMultiScreen.setVisibility(View.VISIBLE);
        } else {
            btnMultiScreen.setVisibility(View.GONE);
        }

        btnDefinition = (Button) titleLayout.findViewById(R.id.mc_btn_definition);
        btnDefinition.setOnClickListener(mClickListener);
        btnDefinition.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)UITools.XH(18));
        UITools.setViewSize(btnDefinition, 70, 30);
        UITools.setViewMargin(btnDefinition, (int) UITools.XH(20), 0, (int) UITools.XH(20), 0);

        btnChannel = (Button) titleLayout.findViewById(R.id.mc_btn_channel);
        btnChannel.setOnClickListener(mClickListener);
        btnChannel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)UITools.XH(18));
        UITools.setViewSize(btnChannel, 70, 30);
        UITools.setViewMargin(btnChannel, 0, 0, (int) UITools.XH(20), 0);
        btnChannel.setVisibility(View.GONE);

        btnRecommend = (Button) titleLayout.findViewById(R.id.mc_btn_recommend);
        btnRecommend.setOnClickListener(mClickListener);
        btnRecommend.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)UITools.XH(18));

        UITools.setViewSize(btnRecommend, 70, 30);
        UITools.setViewMargin(btnRecommend, 0, 0, (int) UITools.XH(8), 0);

        addView(titleLayout, titleParam);
        // Touches on the title and bottom bars are consumed here, so taps on empty parts of a bar
        // do not reach the controller's toggle gesture.
        titleLayout.setOnTouchListener(touchIntercept);

        // 加载播放控件
        bottomControl = LayoutInflater.from(mContext).inflate(R.layout.media_control, null);

        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) UITools.XH(65));
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mSeekBar = (SeekBar) bottomControl.findViewById(R.id.mc_seekbar);
        // The seek bar stays disabled until setData or refreshByMode enables it for a seekable
        // item.
        mSeekBar.setEnabled(false);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);

        playBtn = (Button) bottomControl.findViewById(R.id.mc_bt_play);
        playBtn.setOnClickListener(mClickListener);
        UITools.setViewSize(playBtn, 49, 49);
        // Starts with the pause icon, which assumes playback will be running when the bars first
        // appear.
        refreshPlayingState(true);

        changeWidgetSize = (ToggleButton) bottomControl.findViewById(R.id.mc_btn_change_style);

        changeWidgetSize.setOnClickListener(mClickListener);
        UITools.setViewSize(changeWidgetSize, 54, 55);

        tvTimeLeft = (TextView) bottomControl.findViewById(R.id.mc_tv_timeleft);

        UITools.setViewSize(tvTimeLeft, 65, LayoutParams.WRAP_CONTENT);
        tvTimeLeft.setGravity(Gravity.CENTER_VERTICAL);
        tvTimeLeft.setSingleLine();

        tvTimeRight = (TextView) bottomControl.findViewById(R.id.mc_tv_timeright);

        UITools.setViewSize(tvTimeRight, 65, LayoutParams.WRAP_CONTENT);
        tvTimeRight.setGravity(Gravity.CENTER_VERTICAL);
        tvTimeRight.setSingleLine();

        tvTimeLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) UITools.XH(16));
        tvTimeRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) UITools.XH(16));

        addView(bottomControl, bottomParams);
        bottomControl.setOnTouchListener(touchIntercept);

        // Both bars start hidden; show() brings them in once isPrepared is true.
        titleLayout.setVisibility(View.GONE);
        bottomControl.setVisibility(View.GONE);

        LayoutParams pmaParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        pmaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        playerMediaAssetWidget = new PlayerMediaAssetWidget(mContext);
        addView(playerMediaAssetWidget, pmaParams);
        playerMediaAssetWidget.setOnChangePlayListener(mChangePlayListener);

        // The channel list sits below the title bar height on the right so the title bar stays
        // usable while it is open.
        LayoutParams playerChannelListWidgetLp = new LayoutParams(UITools.XW(300), LayoutParams.MATCH_PARENT);
        playerChannelListWidgetLp.setMargins(0, UITools.XH(70), 0, 0);
        playerChannelListWidgetLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        playerChannelListWidget = new PlayerChannelListWidget(mContext);
        addView(playerChannelListWidget, playerChannelListWidgetLp);
        playerChannelListWidget.setOnClickItemListener(new PlayerChannelListWidget.ClickItemListener() {

            @Override
            public void onClick(PlayerIntentParams params) {
                // Channel taps are handled only when a ChangeLiveListener is set: the host gets
                // the new params, a broadcast carries the video id, and the playbill widget resets
                // its live state.
                if (listener != null) {
                    Logger.i(TAG, "---> PlayerControlle PlayerIntentParamsr params is done:" + params);
                    listener.change(params);

                    Intent mIntent = new Intent();
                    mIntent.putExtra("video_id", params.video_id);

                    mIntent.setAction("com.playercontroller.onclick");
                    mContext.sendBroadcast(mIntent);
                    playerMediaAssetWidget.getBillWidget().resetLive();
                }
            }
        });

        LayoutParams voiceLP = new LayoutParams(UITools.XW(60), UITools.XH(280));
        voiceLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        voiceLP.addRule(RelativeLayout.CENTER_VERTICAL);
        voiceLP.setMargins(UITools.XH(10), 0, 0, 0);
        playerVoiceWidget = new VoiceWidget(mContext);
        addView(playerVoiceWidget, voiceLP);

        addView(multiScreenListWidget, multiScreenListParams);
        multiScreenListWidget.setVisibility(View.GONE);

        LayoutParams qualityParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        qualityParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        qualityParams.setMargins(0, UITools.XH(70), (int) UITools.XH(12), 0);
        playerQualityWidget = new PlayerQualityWidget(mContext);
        addView(playerQualityWidget, qualityParams);

        playerQualityWidget.setOnChangeQualityListener(mChangeQualityListener);

        RelativeLayout.LayoutParams tsiParams = new RelativeLayout.LayoutParams(UITools.XW(184), UITools.XH(143));
        tsiParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        playerTouchSeekIndicatorWidget = new PlayerTouchSeekIndicatorWidget(mContext);
        addView(playerTouchSeekIndicatorWidget, tsiParams);

        playerChannelListWidget.setVisibility(GONE);
        playerMediaAssetWidget.setVisibility(GONE);
        playerVoiceWidget.setVisibility(GONE);
        playerQualityWidget.setVisibility(GONE);
        playerTouchSeekIndicatorWidget.setVisibility(GONE);

        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        // 获得设备中音频的最大音量
        audioMax = playerVoiceWidget.getMaxVoice();

        // The controller starts with the loading panel up and the orientation sensor enabled by
        // startListener.
        setOnTouchListener(mTouchListener);
        showLoadingUI();

        startListener();

    }


    /**
     * 开启一个Handler，获取电视状态
     */
    private void initGetStateThread() {
        // 获取远程控制状态
        stopGetState = false;
        getStateThread = new HandlerThread("HandlerThread");
        getStateThread.start();
        looper = getStateThread.getLooper();
        getStateHandler = new Handler(looper);
        getStateHandler.post(getState);
    }

    private boolean stopGetState;

    /**
     * Setting stopGetState stops getState from posting again, quitting the looper ends the thread,
     * and removing callbacks drops a queued run.
     */
    public void closeGetStateThread() {
        stopGetState = true;
        if (looper != null) {
            looper.quit();
        }
        if (getStateHandler != null) {
            getStateHandler.removeCallbacks(getState);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Polling stops when the view leaves the window, so the background thread does not keep
        // querying the device.
        closeGetStateThread();

    }

    /**
     * Posts itself again 1000 ms later before querying, so the device is polled about once a
     * second until closeGetStateThread sets the stop flag.
     */
    Runnable getState = new Runnable() {
        @Override
        public void run() {
            synchronized (lock) {
                if (!stopGetState) {
                    getStateHandler.postDelayed(this, 1000);
                }
                Logger.e(TAG, "getRemoteState");
                getRemoteState();
            }
        }
    };

    /**
     * 获取远程设备状态
     */
    private void getRemoteState() {
        // Uses the device picked in the cast list; nothing is sent without a service.
        if (multicastService != null)
        {
            multicastService.airPlayerGetState(currentDevice.getDeviceId());
        }
    }

    private Object lock = new Object();

    /**
     * Consumes every touch it receives.
     */
    private OnTouchListener touchIntercept = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    /**
     * 进入投屏模式
     * 暂停本地播放，隐藏选台、清晰度和推荐按钮
     */
    private void intoMultiScreen() {
        // Pauses local playback, records then hides the channel, quality and recommend buttons,
        // and shows the connect panel; every step is undone by outMultiScreen.
        isInMulitcastMode = true;
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        connectStateText.setText("正在连接 " + currentDevice.getDeviceName());
        currentMode = ControlMode.MULTISCREEN;
        // Visibilities are saved before the buttons are hidden, so outMultiScreen can restore the
        // layout chosen by setData for this mode.
        channelVisibilityBeforeMulticast = btnChannel.getVisibility();
        recommVisibilityBeforeMulticast = btnRecommend.getVisibility();
        qualityVisibilityBeforeMulticast = btnDefinition.getVisibility();
        btnChannel.setVisibility(GONE);
        btnDefinition.setVisibility(GONE);
        btnRecommend.setVisibility(GONE);
        multiScreenConnect.setVisibility(VISIBLE);
        // Orientation changes are off during projection, and outMultiScreen turns them back on
        // unless the lock is checked.
        mOrientationListener.disable();
        btnLockUI.setVisibility(INVISIBLE);
        playerVoiceWidget.setVisibility(INVISIBLE);

        // 直播投屏时禁用播放按钮
        if (playType == EnumPlayerMode.MODE_LIVE) {
            playBtn.setEnabled(false);
        }

        // 开启多屏连接超时自动返回计时
        startMultiConnectTimer();
    }

    /**
     * 退出投屏模式
     * 恢复本地播放和按钮的可见性
     */
    private void outMultiScreen() {
        // Stops polling, seeks the local player to the bar position and starts it, then restores
        // orientation, buttons and the play button, and cancels the connect timeout.
        isInMulitcastMode = false;

        closeGetStateThread();

        if (mMediaPlayer != null) {
            // The bar holds the last remote position, so with progress 400 and a 300000 ms
            // duration local playback resumes at 120000 ms.
            long duration = mMediaPlayer.getDuration();
            long time = (mSeekBar.getProgress() * duration) / 1000;

            mMediaPlayer.seekTo((int) time);
            mMediaPlayer.start();

        }

        currentMode = ControlMode.NORMAL;
        multiScreenConnect.setVisibility(GONE);
        // The sensor is re-enabled only when the lock toggle is unchecked.
        if (!btnLockUI.isChecked()) {
            mOrientationListener.enable();
        }
        if (playType == EnumPlayerMode.MODE_LIVE) {
            playBtn.setEnabled(true);
        }
        btnLockUI.setVisibility(VISIBLE);

        // A button is restored only if intoMultiScreen recorded it, so calling outMultiScreen
        // before any cast leaves the buttons untouched.
        if(channelVisibilityBeforeMulticast != -10000) {
            btnChannel.setVisibility(channelVisibilityBeforeMulticast);
        }

        if(qualityVisibilityBeforeMulticast != -10000) {
            btnDefinition.setVisibility(qualityVisibilityBeforeMulticast);
        }

        if(recommVisibilityBeforeMulticast != -10000) {
            btnRecommend.setVisibility(recommVisibilityBeforeMulticast);
        }

        // 关闭多屏连接超时自动返回定时器
        stopMultiConnectTimer();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Logger.d(TAG, "--->界面大小发生改变！" + " w:" + w + " ,h:" + h + " ,oldw:" + oldw + " ,oldh:" + oldh);

        // A width equal to the screen width picks the compact portrait sizes; any other width
        // picks the larger landscape sizes.
        if (w == UITools.SCREEN_WIDTH) {
            Logger.d(TAG, "--->设置竖屏");
            setVerticalLayoutParams();
        } else {
            Logger.d(TAG, "--->设置横屏");
            setHorizontalLayoutParams();
        }
    }

    /**
     * 设置竖屏控件排列
     */
    private void setVerticalLayoutParams() {

        // Portrait: 65-unit bottom bar, smaller logo and tighter margins around the play and size
        // buttons.
        bottomControl.getLayoutParams().height = (int) UITools.XH(65);
        logoImageView.setLayoutParams(new LinearLayout.LayoutParams((int) UITools.XH(220), (int) UITools.XH(71)));
        UITools.setViewMargin(playBtn, (int) UITools.XH(18), 0, (int) UITools.XH(18), 0);
        UITools.setViewMargin(changeWidgetSize, (int) UITools.XH(18), 0, (int) UITools.XH(18), 0);

    }

    /**
     * 设置横屏控件排列
     */
    private void setHorizontalLayoutParams() {

        // Landscape: 80-unit bottom bar, larger logo and wider margins around the play and size
        // buttons.
        bottomControl.getLayoutParams().height = (int) UITools.XH(80);
        logoImageView.setLayoutParams(new LinearLayout.LayoutParams((int) UITools.XH(306), (int) UITools.XH(99)));

        UITools.setViewMargin(playBtn, (int) UITools.XH(25), 0, (int) UITools.XH(25), 0);
        UITools.setViewMargin(changeWidgetSize, (int) UITools.XH(25), 0, (int) UITools.XH(25), 0);

    }

    /**
     * Builds and enables the sensor listener that switches layouts as the phone turns; it is
     * disabled while the lock is checked and during cast mode.
     */
    private final void startListener() {

        mOrientationListener = new OrientationEventListener(mContext) {

            @Override
            public void onOrientationChanged(int rotation) {

                Logger.d(TAG, "--->rotation" + rotation);

                // Readings in (0, 35] or at least 325 count as portrait; other readings outside
                // the landscape ranges below change nothing.
                if (((rotation > 0) && (rotation <= 35)) || (rotation >= 325)) {
                    Logger.d(TAG, "--->进入设置竖屏方法");

                    // After a tap on the size button, a portrait reading is ignored while the tap
                    // made the view landscape; once the phone is actually turned, mClickPort is
                    // reset and control returns to the sensor.
                    if (mClick) {

                        if (mIsLand && !mClickLand) {
                            // 横屏切换为正竖屏
                            return;
                        }

                        mClickPort = true;

                        mClick = false;
                        mIsLand = false;

                    } else {

                        // Without a pending tap, a portrait reading switches only when currently
                        // landscape.
                        if (mIsLand) {

                            // 横屏切换为正竖屏
                            mIsLand = false;
                            mClick = false;

                        }
                    }

                    // Runs for every reading in range, not only on a change, so the host and
                    // layout are refreshed repeatedly while the phone is held still.
                    changeViewSize(mIsLand, rotation);

                } else if (((rotation >= 55) && (rotation <= 80)) || ((rotation >= 265) && (rotation <= 305))) {

                    // Readings in 55 to 80 or 265 to 305 count as landscape. A tap that made the
                    // view portrait is honoured until the phone is turned upright, mirroring the
                    // portrait branch.
                    Logger.d(TAG, "--->进入设置横屏方法");

                    if (mClick) {
                        if (!mIsLand && !mClickPort) {
                            // 竖屏切换为正横屏
                            return;
                        }

                        mClickLand = true;

                        mClick = false;
                        mIsLand = true;
                    } else {
                        if (!mIsLand) {

                            // 竖屏切换为正横屏
                            mIsLand = true;
                            mClick = false;
                        }
                    }

                    changeViewSize(mIsLand, rotation);
                }
            }
        };

        mOrientationListener.enable();
    }

    /**
     * Syncs the size toggle, the host and the bar layout to mIsLand, and passes the raw sensor
     * reading to the host as the rotation.
     */
    private void changeViewSize(boolean isLand, int rotation) {
        Logger.d(TAG, "--->changeViewSize" + "  isLand" + isLand + "rotation " + rotation);
        changeWidgetSize.setChecked(mIsLand);

        mChangePlayStateListener.changeWidgetSize(mIsLand, rotation);
        refreshWidgetSizeChange(mIsLand);
    }

    /**
     * 当X轴方向开始滑动时
     */
    private void onStartX() {
        // Shows the seek indicator and starts it from the current position, only when seek
        // gestures are allowed.
        if (isGestureValidity()) {
            showTouchSeekUI();
            playerTouchSeekIndicatorWidget.setData(mMediaPlayer.getCurrentPosition());
        }
    }

    /**
     * <pre>
     * 沿X轴移动, 设定播放进度, 周期性触发
     * @param c 设定的秒数
     * </pre>
     */
    private void onChangeX(int c) {

        // 右移为正
        if (isGestureValidity()) {
            System.out.println("--->沿X轴移动, 设定当前秒：" + c);
            // Gives the indicator the clamped second offset and the duration to compute the target
            // position.
            playerTouchSeekIndicatorWidget.updata(c, mMediaPlayer.getDuration());
        }
    }

    /**
     * <pre>
     * 沿Y轴移动, 设定声音大小,周期性触发;
     * @param c 设定的声音值(只是用于调节，而不是真实值)
     * </pre>
     */
    private void onChangeY(int c) {
        System.out.println("--->沿Y轴移动, 设定音量值：" + c);

        // Volume swipes work during local playback and are ignored while casting.
        if (playerVoiceWidget != null && currentMode != ControlMode.MULTISCREEN) {
            playerVoiceWidget.setVoice(-c);
        }

    }

    /**
     * <pre>
     * 结束X轴方向的滑动, 只会触发一次
     * </pre>
     */
    private void stopChangeX() {
        if (isGestureValidity()) {
            // Seeks to the position the indicator computed, then hides it and clears
            // isTouchSeekState.
            mMediaPlayer.seekTo(playerTouchSeekIndicatorWidget.getNewPosition());
            hideTouchSeekUI();
        }
    }

    /**
     * <pre>
     * 结束Y轴方向的滑动, 只会触发一次
     * </pre>
     */
    private void stopChangeY() {

        // Ends the volume change in the widget.
        if (playerVoiceWidget != null) {
            playerVoiceWidget.stopChangeVoice();
        }

    }

    /**
     * 判断当前手势是否有效
     *
     * @return 是：有效 否：无效
     */
    private boolean isGestureValidity() {
        // Seek gestures need a prepared item with params and a player, and only for modes other
        // than live, unset and ad, outside cast mode.
        return mMediaPlayer != null && mPlayerInfo != null && playerTouchSeekIndicatorWidget != null && isPrepared
                && mPlayerInfo.mode != EnumPlayerMode.MODE_LIVE && mPlayerInfo.mode != EnumPlayerMode.MODE_NULL
                && mPlayerInfo.mode != EnumPlayerMode.MODE_AD && currentMode != ControlMode.MULTISCREEN;
    }

    /**
     *@param playerInfo 播放参数
     *@Description  设置播放界面的初始信息
     */
    public void setData(PlayerIntentParams playerInfo) {
        // Resets the controls for a new item: hides the bars, shows loading, sets the seek bar's
        // enabled state and start point, and adds the mode's playbill, episode and channel
        // widgets.
        mPlayerInfo = playerInfo;
        isPrepared = false;
        showTitleVoice = true;
        hide();
        showLoadingUI();
        Logger.i(TAG, "---> playerController setData can_play=" + playerInfo.can_play);
        // A can_play value other than 1 disables seeking for the item.
        if (playerInfo.can_play != 1) {
            mSeekBar.setEnabled(false);
        } else {
            mSeekBar.setEnabled(true);
        }
        // Start position on the 0 to 1000 scale: played_time 300 with nns_timeLen 1200 gives
        // 300*1000/1200 = 250; zero or negative played_time, or a zero length, starts at 0.
        if (playerInfo.played_time > 0 && mPlayerInfo.nns_timeLen != 0) {
            int progress = (int) (mPlayerInfo.played_time * 1000L / mPlayerInfo.nns_timeLen);
            mSeekBar.setProgress(progress);
        } else {
            mSeekBar.setProgress(0);
        }
        playerQualityWidget.setData(mPlayerInfo);
        // 时移、剧集和直播模式生成节目单/剧集列表
        if (playerInfo.mode == EnumPlayerMode.MODE_TSTV_LIVE || playerInfo.mode == EnumPlayerMode.MODE_TV_SERIES
                || playerInfo.mode == EnumPlayerMode.MODE_LIVE) {
            // Only timeshift, series and live items get the recommend button and the playbill or
            // episode widget; other modes keep them as they were.
            Logger.i(TAG, "setData 生成节目单/剧集列表控件");
            if (mPlayerInfo.tstv_title == null) {
                contentTitleTv.setText("即将播放:");
            } else {
                contentTitleTv.setText("即将播放:" + mPlayerInfo.tstv_title);
            }
            playerMediaAssetWidget.setData(playerInfo);
            LayoutParams qualityParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            qualityParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            LayoutParams multiScreenListParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            multiScreenListParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Series mode keeps the channel button hidden, so the quality and device popups get
            // smaller right margins than in live modes, where the channel button is shown.
            if (playerInfo.mode == EnumPlayerMode.MODE_TV_SERIES) {
                qualityParams.setMargins(0, UITools.XH(70), (int)UITools.XH(80), 0);
                multiScreenListParams.setMargins(0, UITools.XH(70), (int)UITools.XH(140), 0);
            } else {
                btnChannel.setVisibility(View.VISIBLE);
                playerChannelListWidget.setData(playerInfo);
                qualityParams.setMargins(0, UITools.XH(70), (int)UITools.XH(181), 0);
                multiScreenListParams.setMargins(0, UITools.XH(70), (int)UITools.XH(241), 0);
            }
            playerQualityWidget.setLayoutParams(qualityParams);
            multiScreenListWidget.setLayoutParams(multiScreenListParams);
            btnRecommend.setVisibility(View.VISIBLE);
            // The recommend button reads "回看" for live and timeshift and "选集" for series.
            if (playerInfo.mode == EnumPlayerMode.MODE_TSTV_LIVE || playerInfo.mode == EnumPlayerMode.MODE_LIVE) {
                btnRecommend.setText("回看");
            } else if (playerInfo.mode == EnumPlayerMode.MODE_TV_SERIES) {
                btnRecommend.setText("选集");
            }

        }
    }

    /**
     * 设置回看的节目单
     */
    public void updatePlayerMediaAssetWidget(ArrayList<PlayBillStruct> bill) {
        // Passes the new playbill to the bill widget inside the media asset widget.
        playerMediaAssetWidget.getBillWidget().updateBill(bill);
    }

    /**
     *  刷新清晰度UI
     */
    public void refreshQualityUI(String quality) {
        // Updates both the button label and the popup's selection for the given quality code.
        setDefinitionText(quality);
        playerQualityWidget.refreshByPlayParams(quality);
    }

    private Button btnDefinition; // 清晰度按钮

    /**
     * 设置清晰度内容
     */
    private void setDefinitionText(String d) {
        // Codes are matched without case; an empty or unknown code leaves the label unchanged.
        if (TextUtils.isEmpty(d) || btnDefinition == null) {
            return;
        }

        if (d.equalsIgnoreCase("HD")) {
            btnDefinition.setText("高清");
        } else if (d.equalsIgnoreCase("STD")) {
            btnDefinition.setText("标清");
        } else if (d.equalsIgnoreCase("LOW")) {
            btnDefinition.setText("流畅");
        }
    }

    /**
     *
     * @param mMediaPlayerSurfaceView 播放器
     *
     *  @Description 绑定视频播放器
     */
    public void buindMediaPlayer(AbsMediaSurface mMediaPlayerSurfaceView) {
        // Must be called before any handler runs, since they use the surface without a null check.
        mMediaPlayer = mMediaPlayerSurfaceView;
    }

    // ==========================更新界面（针对模式）===============
    /**
     *
     * @param playerMode 播放模式
     *
     * @Description 根据当前加载视频的类型更新界面控件
     */
    public void refreshByMode(EnumPlayerMode playerMode) {
        // Stores the mode used by gestures and casting and sets titles and seek bar state; it
        // reads mPlayerInfo, so setData must run first.
        this.playType = playerMode;
        Logger.d(TAG, "un:  ---> 刷新界面 - mode：" + playType);
        switch (playType) {
            case MODE_AD:
                bottomControl.setVisibility(View.GONE);
                break;
            case MODE_VOD:
                mSeekBar.setEnabled(true);
                titleTv.setText(mPlayerInfo.video_title);
                contentTitleTv.setText("即将播放:" + mPlayerInfo.video_title);
                break;
            case MODE_TV_SERIES:
                mSeekBar.setEnabled(true);
                String subName = null;
                // Episode numbers are 1-based and clamped to the list size: index 1 shows "第2集",
                // while index 5 with 3 episodes shows "第3集".
                if (mPlayerInfo.video_index >= mPlayerInfo.nns_videoInfo.meidaList.size() ) {
                    subName = "第" + mPlayerInfo.nns_videoInfo.meidaList.size() + "集";
                } else {
                    subName = "第" + (mPlayerInfo.video_index + 1) + "集";
                }
                titleTv.setText(mPlayerInfo.video_title + "(" + subName + ")");
                contentTitleTv.setText("即将播放:" + mPlayerInfo.video_title + "(" + subName + ")");
                break;
            case MODE_LIVE:
                // Live items cannot seek, so the bar is disabled and reset to the start.
                mSeekBar.setEnabled(false);
                mSeekBar.setProgress(0);
                Logger.i(TAG, "---> mPlayerInfo1:" + mPlayerInfo);
                if(!TextUtils.isEmpty(mPlayerInfo.tstv_title)) {
                    titleTv.setText(mPlayerInfo.tstv_title);
                } else {
                    titleTv.setText(mPlayerInfo.video_title);
                }
                if (mPlayerInfo.video_title == null) {
                    contentTitleTv.setText("即将播放:");
                } else {
                    contentTitleTv.setText("即将播放:" + mPlayerInfo.video_title);
                }
                break;
            case MODE_TSTV_LIVE:
                mSeekBar.setEnabled(true);
                Logger.i(TAG, "---> mPlayerInfo2:" + mPlayerInfo);
                titleTv.setText(mPlayerInfo.tstv_title);
                if (mPlayerInfo.tstv_title == null) {
                    contentTitleTv.setText("即将播放:");
                } else {
                    contentTitleTv.setText("即将播放:" + mPlayerInfo.tstv_title);
                }
                break;
            default:
                mSeekBar.setEnabled(false);
                mSeekBar.setProgress(0);
                titleTv.setText("未知类型影片[" + mPlayerInfo.video_title + "]");
                contentTitleTv.setText("");
                break;
        }
    }

    /**
     * 准备完成后刷新界面
     */
    public void refreshPreparedUI() {
        // Marks the item prepared, removes the loading panel and shows the bars with the auto-hide
        // delay.
        isPrepared = true;
        hideLoadingUI(); // 隐藏加载文字和进度条
        show(TIME_OUT);
    }

    /**
     * 更新界面
     */
    public void updataUI() {
        // Posts a refresh only when the bars are visible, no drag or swipe seek is active and the
        // player is playing, so the refresh runs on mHandler's thread.
        if (isShowingFlag && !mDragging && !isTouchSeekState && mMediaPlayer.isPlaying()) {
            mHandler.sendEmptyMessage(MSG_UPDATA_CON);
        }
    }

    /**
     * @Description 播放完毕提示播放完成
     */
    public void setCompleteTips() {
        // Shows the loading panel as an end notice without a spinner; with showTitleVoice off, the
        // play button now replays.
        layoutLoading.setVisibility(VISIBLE);
        lodingBar.setVisibility(GONE);
        showTitleVoice = false;
        contentTitleTv.setText("播放完成,点击重新播放");
        refreshPlayingState(false);
    }

    /**
     * @Description 播放错误提示按钮重新播放
     */
    public void setErrorTips() {

        // An error in full screen first goes through the size button handler to return to the
        // small layout.
        if (isShowingFullScreen) {
            mClickListener.onClick(changeWidgetSize);
        }
        layoutLoading.setVisibility(VISIBLE);
        layoutLoading.setBackgroundColor(mContext.getResources().getColor(R.color.black));
        lodingBar.setVisibility(GONE);
        showTitleVoice = false;
        contentTitleTv.setText("播放错误，点击重新播放");
        isPrepared = false;
        hide();
        refreshPlayingState(false);

        // While not prepared, tapping the error panel brings up the bottom bar so the play button
        // can replay.
        layoutLoading.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isPrepared) {
                    bottomControl.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     *
     * @param b 是否正在播放
     *
     * @Description  改变播放器播放状态
     *
     */
    public void refreshPlayingState(boolean b) {
        // The icon shows the action the button will take: the pause image while playing, the play
        // image while paused.
        if (b) {
            // 正在播放设播放按钮图样
            playBtn.setBackgroundResource(R.drawable.pause_btn_select);
        } else {
            playBtn.setBackgroundResource(R.drawable.play_btn_select);
        }
    }

    /**
     * 显示控制台
     *
     * @param timeOut 定时器时间
     */
    public void show(int timeOut) {
        // Marks the item prepared, shows the bars and schedules the auto-hide; show() drops any
        // earlier pending hide, so each call restarts the delay.
        isPrepared = true;
        Logger.i(TAG, "---> show timeout:" + timeOut);
        show();
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_CON, timeOut);
    }

    public void show() {
        // Does nothing until isPrepared is true.
        if (isPrepared) {

            mHandler.removeMessages(MSG_HIDE_CON);

            // Already shown in full screen: the title is refreshed and the volume slider is shown
            // only in normal mode with showTitleVoice on; the bottom bar is shown without
            // animation.
            if (isShowingFlag && isShowingFullScreen) {
                if (showTitleVoice) {
                    titleLayout.setVisibility(View.VISIBLE);
                    titleLayout.startAnimation(animTitleIn);
                } else {
                    titleLayout.setVisibility(View.GONE);
                }
                if (currentMode == ControlMode.NORMAL) {
                    if (showTitleVoice) {
                        playerVoiceWidget.setVisibility(View.VISIBLE);
                    } else {
                        playerVoiceWidget.setVisibility(View.INVISIBLE);
                    }
                } else {
                    playerVoiceWidget.setVisibility(View.INVISIBLE);
                }

                bottomControl.setVisibility(View.VISIBLE);

                return;
            } else if (!isShowingFullScreen) {
                // In the small layout only the bottom bar is animated in.
                bottomControl.setVisibility(View.VISIBLE);
                bottomControl.startAnimation(animBottomIn);
                isShowingFlag = true;
                return;
            } else {
                // Hidden in full screen: title and bottom bar animate in together, and the volume
                // slider appears under the same rules as above.
                if (showTitleVoice) {
                    titleLayout.setVisibility(View.VISIBLE);
                    titleLayout.startAnimation(animTitleIn);
                }

                bottomControl.setVisibility(View.VISIBLE);
                bottomControl.startAnimation(animBottomIn);

                if (isShowingFullScreen) {
                    if (currentMode == ControlMode.NORMAL) {
                        if (showTitleVoice) {
                            playerVoiceWidget.setVisibility(View.VISIBLE);
                        } else {
                            playerVoiceWidget.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        playerVoiceWidget.setVisibility(View.INVISIBLE);
                    }
                }

                isShowingFlag = true;
            }

        }
    }

    // 隐藏控制台
    public void hide() {
        // Does nothing in cast mode; otherwise closes every popup and animates out whichever bars
        // are visible.
        if(isInMulitcastMode) return;
        isShowingFlag = false;
        hideAllUserView();
        // The listener is attached to the animation actually started, and its end callback sets
        // both bars GONE, so the bars stay visible until the slide finishes.
        if (bottomControl.getVisibility() == View.VISIBLE) {
            bottomControl.startAnimation(animBottomOut);

            if (titleLayout.getVisibility() == View.VISIBLE) {
                titleLayout.startAnimation(animTitleOut);
            }
            animBottomOut.setAnimationListener(mAnimationListener);
        } else if (titleLayout.getVisibility() == View.VISIBLE) {
            // Only the title bar is visible here, so it alone animates out.
            titleLayout.startAnimation(animTitleOut);
            if (bottomControl.getVisibility() == View.VISIBLE) {
                bottomControl.startAnimation(animTitleOut);
            }
            animTitleOut.setAnimationListener(mAnimationListener);
        }
    }

    /**
     *
     * @param flag 是否全屏
     *
     * @Description 改变横竖屏操作的界面状态
     */
    private void refreshWidgetSizeChange(boolean flag) {

        // Entering full screen shows the title and volume slider only if the bars are up and
        // showTitleVoice is on; leaving full screen hides them and every popup.
        isShowingFullScreen = flag;

        if (isShowingFullScreen) {
            if (isShowingFlag && showTitleVoice) {
                titleLayout.setVisibility(View.VISIBLE);
                playerVoiceWidget.setVisibility(View.VISIBLE);
            } else {
                titleLayout.setVisibility(View.GONE);
                playerVoiceWidget.setVisibility(View.GONE);
            }

        } else {
            titleLayout.setVisibility(View.GONE);
            playerVoiceWidget.setVisibility(View.GONE);
            hideAllUserView();
        }
    }

    @SuppressWarnings("deprecation")
    public void showLoadingUI() {
        // Shows the panel and spinner and leaves the logo, side images and title at whatever
        // visibility they last had.
        layoutLoading.setVisibility(VISIBLE);
        lodingBar.setVisibility(VISIBLE);
    }

    private void hideLoadingUI() {
        layoutLoading.setVisibility(GONE);
    }

    /**
     *
     *
     * @Description 显示加载的界面
     *
     */
    public void showLoading() {
        // Spinner and title only, over the current background.
        layoutLoading.setVisibility(VISIBLE);
        processImageView.setVisibility(GONE);
        voiceImageView.setVisibility(GONE);
        lodingBar.setVisibility(VISIBLE);
        logoImageView.setVisibility(GONE);
        contentTitleTv.setVisibility(VISIBLE);
    }

    /**
     * 拖动时显示加载界面
     */
    public void showSeekToLoading() {
        // Used while seeking: a transparent panel with only the spinner, so the video stays
        // visible.
        layoutLoading.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        layoutLoading.setVisibility(VISIBLE);
        processImageView.setVisibility(GONE);
        voiceImageView.setVisibility(GONE);
        lodingBar.setVisibility(VISIBLE);
        logoImageView.setVisibility(GONE);
        contentTitleTv.setVisibility(GONE);
    }

    public void showNetworkWeakLoading() {
        layoutLoading.setVisibility(VISIBLE);
        processImageView.setVisibility(GONE);
        voiceImageView.setVisibility(GONE);
        lodingBar.setVisibility(VISIBLE);
        logoImageView.setVisibility(GONE);

        // Before preparation the black panel and title stay; after it only a spinner over
        // transparent shows.
        if (isPrepared) {
            layoutLoading.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            contentTitleTv.setVisibility(GONE);
        }
    }

    public void showPlayLoading() {
        // Full loading look: black background with logo, side images, spinner and title.
        layoutLoading.setBackgroundColor(mContext.getResources().getColor(R.color.black));
        layoutLoading.setVisibility(VISIBLE);
        processImageView.setVisibility(VISIBLE);
        voiceImageView.setVisibility(VISIBLE);
        lodingBar.setVisibility(VISIBLE);
        logoImageView.setVisibility(VISIBLE);
        contentTitleTv.setVisibility(VISIBLE);
    }

    public void dismissLoading() {
        // Hides the panel, and restores the logo, side images and title so the next showLoadingUI
        // shows them.
        logoImageView.setVisibility(VISIBLE);
        processImageView.setVisibility(VISIBLE);
        voiceImageView.setVisibility(VISIBLE);
        layoutLoading.setVisibility(GONE);
        lodingBar.setVisibility(GONE);
        contentTitleTv.setVisibility(VISIBLE);
    }

    private void hideAllUserView() {
        // Hides every popup and the volume slider; used when hiding the bars and when leaving full
        // screen.
        playerVoiceWidget.setVisibility(GONE);
        playerMediaAssetWidget.setVisibility(GONE);
        playerChannelListWidget.setVisibility(GONE);
        playerQualityWidget.setVisibility(GONE);
        multiScreenListWidget.setVisibility(GONE);

    }

    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Runs at the end of whichever hide animation was started.
            titleLayout.setVisibility(View.GONE);
            bottomControl.setVisibility(View.GONE);
        }
    };

    /**
     * 当前时间与总时长相差不超过10秒时视为播放结束
     */
    private boolean isTimeEnd(String start, String end) {
        // Parses "h:mm:ss" label text into seconds and expects three parts. "00:59:55" against
        // "01:00:00" gives 3595 and 3600, a gap of 5, so it returns true.
        if (start == null || end == null)
            return false;
        String[] arraysStart = start.split(":");
        String[] arraysEnd = end.split(":");
        int timeStart = Integer.parseInt(arraysStart[0]) * 3600 + Integer.parseInt(arraysStart[1]) * 60 +
                Integer.parseInt(arraysStart[2]);
        int timeEnd = Integer.parseInt(arraysEnd[0]) * 3600 + Integer.parseInt(arraysEnd[1]) * 60 +
                Integer.parseInt(arraysEnd[2]);
        // A start past the end counts as not finished.
        if (timeEnd - timeStart < 0) {
            return false;
        }
        if (timeEnd - timeStart <= 10) {
            return true;
        }
        return false;
    }

    private void showTouchSeekUI() {
        // The flag is set even when the indicator is already visible, so updataUI stays paused
        // until hideTouchSeekUI.
        isTouchSeekState = true;
        if (playerTouchSeekIndicatorWidget != null && playerTouchSeekIndicatorWidget.getVisibility() != View.VISIBLE) {
            playerTouchSeekIndicatorWidget.setVisibility(View.VISIBLE);
        }
    }

    private void hideTouchSeekUI() {
        isTouchSeekState = false;
        if (playerTouchSeekIndicatorWidget != null && playerTouchSeekIndicatorWidget.getVisibility() == View.VISIBLE) {
            playerTouchSeekIndicatorWidget.setVisibility(View.GONE);
        }
    }

    /**
     * Host callbacks: changeWidgetSize gets the full-screen flag and a rotation, 270 or 0 from the
     * size button or the raw sensor reading; changePlayer gets the params to play next.
     */
    public interface ChangePlayStateListener {
        void changeWidgetSize(boolean isFullScreen, int rotation);
        void changePlayer(PlayerIntentParams p);
    }

    /**
     * Host callback for a channel chosen in the channel list.
     */
    public interface ChangeLiveListener {
        void change(PlayerIntentParams params);
    }

    /**
     * @Description 返回时间字符串
     */
    private String stringForTime(int timeMs) {
        // Always three fields: 3725000 ms gives 3725 s, which is "1:02:05", and 65000 ms gives
        // "00:01:05".
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("00:%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * @Description 更新进度时间和进度条显示
     */
    private void updataProgress() {
        // Skipped in cast mode, where the bar and left time come from remote status instead.
        if (currentMode == ControlMode.MULTISCREEN) {
            return;
        }
        int position = mMediaPlayer.getCurrentPosition();
        int duration = mMediaPlayer.getDuration();
        if (mSeekBar != null) {
            if (duration > 0) {
                long pos;
                // Maps the position to 0 to 1000: 30000 ms of 120000 ms gives 250; a zero duration
                // leaves the bar unchanged.
                pos = 1000L * position / duration;

                mSeekBar.setProgress((int) pos);
            }
            int percent = mMediaPlayer.getBufferPercentage();
            // Buffer percentage 0 to 100 is multiplied by 10 to fit the same 0 to 1000 scale.
            mSeekBar.setSecondaryProgress(percent * 10);
        }

        if (tvTimeRight != null) {
                tvTimeRight.setText(stringForTime(duration));
        }
        if (tvTimeLeft != null) {
                tvTimeLeft.setText(stringForTime(position));
        }
    }

    public void setOnControllListener(ChangePlayStateListener l) {
        this.mChangePlayStateListener = l;

    }

    public void setOnChangeLiveListener(ChangeLiveListener changeLiveListener) {
        listener = changeLiveListener;
    }

    /**
     * 投屏超时自动返回
     */
    private void startMultiConnectTimer() {
        // Replaces any earlier timer so only one timeout is pending; 10000 ms after the push with
        // no reply the timeout message fires.
        if (connectMultiTimeoutTimer != null) {
            connectMultiTimeoutTimer.cancel();
            connectMultiTimeoutTimer = null;
        }
        connectMultiTimeoutTimer = new Timer();
        connectMultiTimeoutTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer thread, so it only posts a message and lets mHandler change
                // the views.
                mHandler.sendEmptyMessage(MSG_CONNECT_MULTICAST_TIMEOUT);
            }
        }, 10000);

    }

    /**
     * 取消连接电视超时计时器
     */
    private void stopMultiConnectTimer() {

        // Called when the push is accepted and when cast mode ends, so a late timeout cannot end a
        // working or finished session.
        if (connectMultiTimeoutTimer != null) {
            connectMultiTimeoutTimer.cancel();
            connectMultiTimeoutTimer = null;
        }
    }

    private OnMulticastPlayFinishedListener onMulticastPlayFinishedListener;

    /**
     * 当多屏模式播放结束时调用
     * @param onMulticastPlayFinishedListener onMulticastPlayFinishedListener
     */
    public void setOnMulticastPlayFinishedListener(OnMulticastPlayFinishedListener onMulticastPlayFinishedListener) {
        // Called from the status handler when the device reports an empty state within 10 seconds
        // of the end of a non-live item.
        this.onMulticastPlayFinishedListener = onMulticastPlayFinishedListener;
    }

    public interface OnMulticastPlayFinishedListener {
        void mulitcastPlayFinished();
    }
}
