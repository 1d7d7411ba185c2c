/*
 * Hosts a video surface, a playback controller and a pause-ad overlay in one frame, and drives the
 * whole sequence that turns a PlayerIntentParams into a playing stream. setData starts a chain of
 * asynchronous API requests whose replies all come back through mHandler: video details, then an
 * optional authorization check, then an optional pre-roll ad, then the play URL, which is handed
 * to the surface. Media events from the surface come back through mMediaEventListener to resume
 * from a saved position, record play history and, on completion, move on to the next episode or
 * the next programme-bill entry. The shared playerIntentParams object and the isplayingAd flag
 * decide which branch each reply and event takes.
 */
package com.dalmenia.widget.player;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.core.domain.AdInfo;
import com.dalnorix.core.domain.AdPosterInfo;
import com.dalnorix.core.domain.CheckAuthorize;
import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.core.domain.PlayInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.VideoInfoStruct;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.epgapi.params.AddCollectParams;
import com.dalnorix.core.epgapi.params.CheckAuthorizeByVideoIdParams;
import com.dalnorix.core.epgapi.params.GetPlayBillParams;
import com.dalnorix.core.epgapi.params.GetPlayInfoParams;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.service.AdManager;
import com.dalnorix.core.service.SysTimeManager;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.enums.EnumPlayerMode;
import com.dalnorix.gxtv.LiveDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observer;

/**
 * Each of the three constructors stores the context and then builds the child views through
 * initViews, so the surface and controller exist as soon as construction returns.
 */
public class PlayerWidget extends FrameLayout {
    public static final String TAG = "PlayerWidget";
    /**
     * Created in initViews as a SysMediaPlayer; every playback call goes through it, and its
     * events arrive at mMediaEventListener.
     */
    private AbsMediaSurface mMediaPlayer;
    private PlayerController mPlayerControll;
    private Context mContext;
    /**
     * Current play request, replaced on each setData and then edited in place by the handler,
     * mediaPrepared, addPlayedHistroy and mediaCompletion, so any caller holding the same object
     * sees those edits.
     */
    private PlayerIntentParams playerIntentParams;

    public AbsMediaSurface getAbsMediaPlayer() {
        return mMediaPlayer;
    }

    public PlayerController getPlayerControll() {
        return mPlayerControll;
    }

    public PlayerWidget(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public PlayerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public PlayerWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews();
    }

    /**
     * Child order sets the stacking: surface at the bottom, controller above it, pause-ad widget
     * on top, all filling the frame. The controller is bound to the surface and given focus so key
     * handling reaches it.
     */
    private void initViews() {
        FrameLayout.LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mMediaPlayer = new SysMediaPlayer(mContext);
        mMediaPlayer.setMediaEventListener(mMediaEventListener);
        addView(mMediaPlayer, lp);
        mPlayerControll = new PlayerController(mContext);
        mPlayerControll.buindMediaPlayer(mMediaPlayer);
        mPlayerControll.requestFocus();
        mPlayerControll.setFocusable(true);
        mPlayerControll.setOnControllListener(mChangePlayStateListener);
        mPlayerControll
                .setOnMulticastPlayFinishedListener(onMulticastPlayFinishedListener);
        // A channel picked in the controller first restarts playback here through setData and is
        // then forwarded to the outside listener, if one has been set.
        mPlayerControll.setOnChangeLiveListener(new PlayerController.ChangeLiveListener() {

            @Override
            public void change(PlayerIntentParams params) {
                setData(params);
                if (listener != null) {
                    listener.change(params);
                }
            }
        });
        addView(mPlayerControll, lp);

        // 暂停广告位添加
        adPosterLayout = new PlayerPauseAdWidget(mContext);
        addView(adPosterLayout, lp);
    }

    /**
     * Keys go to the controller first, but the return value comes from FrameLayout's default
     * handling, so the controller's own result is not reported back to the caller.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        mPlayerControll.onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 播放实例事件CallBack
     */
    private PlyaerEventCallBack mPlyaerEventCallBack = null;

    /**
     * Lets the hosting screen react to size changes, content switches and errors; the boolean from
     * onErrorToUser decides in showSysExitDialog whether the built-in dialog is shown.
     */
    public static interface PlyaerEventCallBack {
        public void changeShowingSize(boolean isFullScreen, int videoHeight);

        public void changePlayInstance(PlayerIntentParams params);

        public boolean onErrorToUser(String str);
    }

    // 播放界面 切换屏幕事件监听
    private PlayerController.ChangePlayStateListener mChangePlayStateListener = new PlayerController.ChangePlayStateListener() {

        @Override
        public void changeWidgetSize(boolean isBigScreen, int videoHeight) {
            if (mPlyaerEventCallBack != null) {
                mPlyaerEventCallBack.changeShowingSize(isBigScreen,
                        videoHeight);
            }
        }

        @Override
        public void changePlayer(PlayerIntentParams playerInfo) {
            // Playback history for the old item is saved before setData replaces
            // playerIntentParams, since addPlayedHistroy reads the current params and prepared
            // flag.
            Logger.i(TAG,
                    "PlayerController.ChangePlayStateListener 播放界面改变播放内容 PlayerIntentParams："
                            + playerInfo.toString());
            // 保存当前播放位置，并添加播放记录
            addPlayedHistroy(mMediaPlayer.getCurrentPosition());
            setData(playerInfo);
            // 通知上级界面刷新播放数据实体
            if (mPlyaerEventCallBack != null) {
                // The callback receives the object returned by clone() rather than the one passed
                // to setData.
                PlayerIntentParams catchParams = (PlayerIntentParams) playerInfo
                        .clone();
                mPlyaerEventCallBack.changePlayInstance(catchParams);
            }
        }
    };

    /**
     * Notified from mediaCompletion with the updated params after a live or catch-up stream moves
     * on to the next bill entry; when null, nobody is told.
     */
    private Observer autoChangePlayObserver = null;

    /**
     * 组播播放结束时回调，按播放完成处理
     */
    private PlayerController.OnMulticastPlayFinishedListener onMulticastPlayFinishedListener = new PlayerController.OnMulticastPlayFinishedListener() {

        @Override
        public void mulitcastPlayFinished() {
            // Handled exactly like a normal onCompletion, so it also ends a pre-roll ad or
            // advances the episode or bill entry.
            mediaCompletion();
        }
    };

    /**
     * 媒体视频事件回调
     */
    public AbsMediaSurface.MediaEventListener mMediaEventListener = new AbsMediaSurface.MediaEventListener() {

        @Override
        public void timerUpdate() {
            mPlayerControll.updataUI();
        }

        @Override
        public void surfaceDestroy(int pos) {
            Logger.i(TAG, "---> surface  销毁！！");
            // History is saved only for a position above 6, and addPlayedHistroy adds its own
            // checks; the player is paused in either case.
            if (pos > 6) {
                addPlayedHistroy(pos);
            }
            stopMedia();
        }

        @Override
        public void surfaceCreate() {
            Logger.i(TAG, "---> surface  创建！！");
            // The player is reopened only when a play request is already set; the controller is
            // refreshed first, with tstv_title filled from video_title when it is empty.
            if (playerIntentParams != null) {
                Logger.i(TAG,
                        "AbsMediaSurface.MediaEventListener,surfaceCreate:发现直播、回看类型，即将重启播放器.");
                if (TextUtils.isEmpty(playerIntentParams.tstv_title)) {
                    playerIntentParams.tstv_title = playerIntentParams.video_title;
                }
                mPlayerControll.setData(playerIntentParams);
                mMediaPlayer.openVideo();
            }
        }

        // Each known error type releases the player through showSysExitDialog, showing its code;
        // undefined types are only logged. True is returned in every case.
        public boolean onError(PlayerError err, int what, String extra) {
            Logger.i(TAG, "---> PlayerWidget OnError err:" + err + " ,what:"
                    + what + " ,extra:" + extra);
            switch (err) {
                case ERR_EX_URI:
                    Logger.e(TAG, "onError 异常播放地址");
                    showSysExitDialog("\n无效的播放地址.[错误码 - " + what
                            + " ]\n");
                    break;
                case ERR_ILLEGAL_EX:
                    Logger.e(TAG, "onError 播放器状态异常");
                    showSysExitDialog("\n播放状态异常,请稍后重试.[错误码 - "
                            + what + " ]\n");
                    break;
                case ERR_IO_EXCEPTION:
                    Logger.e(TAG, "onError IO异常");
                    showSysExitDialog("\n网络异常,请稍后再试.[错误码 - " + what
                            + " ]\n");
                    break;
                case ERR_UNKNOW:
                    Logger.e(TAG, "onError 未知错误！");
                    showSysExitDialog("\n系统正忙,请稍后再试.[错误码 - " + what
                            + " ]\n");
                    break;
                default:
                    Logger.e(TAG, "onError 未定义的错误类型！！");
                    break;
            }
            return true;
        }

        @Override
        public void onCompletion() {
            Log.i(TAG, "onCompletion 1");
            mediaCompletion();
        }

        @Override
        public void onPrepared() {
            mediaPrepared();
        }

        @Override
        public void onInfo(int what, int extra) {
            // Buffering start shows the weak-network loading view and buffering end hides it; the
            // first rendered frame refreshes the prepared UI.
            if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                Logger.i(TAG, "---> PlayerWidget onInfo 网络不好");
                mPlayerControll.showNetworkWeakLoading();
            } else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                mPlayerControll.dismissLoading();
            } else if (what == android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                mPlayerControll.refreshPreparedUI();
            }
        }

        @Override
        public void isPlaying(boolean isPlay) {
            mPlayerControll.refreshPlayingState(isPlay);
        }

        @Override
        public void isKartun(boolean isKartun) {

        }

        @Override
        public void onSeekTo(int msec) {
            mPlayerControll.showSeekToLoading();
        }

        @Override
        public void onSeekComplete() {
            mPlayerControll.dismissLoading();
        }
    };
    /**
     * Message codes passed with each API request so that its reply lands in the matching case of
     * mHandler.
     */
    private final int MSG_FILM_INFOS_OK = 1;
    private final int MSG_GET_PLAY_URL_OK = 2;
    private final int MSG_CHECK_PERMIS = 3;
    private static final int MSG_GET_BILL = 4;
    /**
     * Set only when the main content, not an ad, has been prepared, and cleared by clearCache on
     * every setData; addPlayedHistroy records nothing while it is false.
     */
    private boolean mediaPreparedFlag = false;
    /**
     * Never changed in this class, so mediaPrepared starts the main content right after preparing.
     */
    private boolean isPlaying = true;
    /**
     * True from choosing a pre-roll ad until the next doPlayTask; it routes play-URL replies,
     * prepare events and completion events to the ad branch.
     */
    private boolean isplayingAd = false;

    /**
     * Created without an explicit Looper, so replies are handled on the thread that constructs the
     * widget.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 拉取或缓存赋值好播放实体详细信息
                case MSG_FILM_INFOS_OK:
                    // A null result means the details fetch failed; arg1 carries the code shown to
                    // the user.
                    if (msg.obj == null) {
                        showSysExitDialog("\n播放信息验证失败,请重试. [错误码 - "
                                + msg.arg1 + " ]\n");
                        Logger.e(TAG, "--->影片详细信息拉取失败 , 错误信息：" + msg.arg1);
                        return;
                    }
                    if (msg.obj != null) {
                        // The details go onto a clone that is passed back into setData; because
                        // nns_videoInfo is now set, that second call skips the fetch and moves on
                        // to bill, mode and permission.
                        PlayerIntentParams newParams = (PlayerIntentParams) (playerIntentParams
                                .clone());
                        VideoInfoStruct vInfo = (VideoInfoStruct) msg.obj;
                        if (changeLiveNameListener != null) {
                            changeLiveNameListener.changeName(vInfo.film_title);
                        }
                        newParams.nns_videoInfo = vInfo;
                        setData(newParams);
                    }
                    break;
                // 已经获得播放地址
                case MSG_GET_PLAY_URL_OK:
                    if (msg.obj == null) {
                        Logger.e(TAG,
                                "mHandler.handleMessage 请求播放地址失败,状态码:"
                                        + msg.arg1 + ", 是否为广告：" + isplayingAd);
                        // A failed ad URL is not fatal: the main content is requested instead.
                        if (isplayingAd) {
                            doPlayTask();
                        } else {
                            showSysExitDialog("服务器正忙,请稍后再试.[错误码 - "
                                    + msg.arg1 + " ]\n");
                        }
                        return;
                    }
                    PlayInfo p = (PlayInfo) msg.obj;
                    String url = p.playUrl;
                    Logger.d("dev: ---> 请求播放完成！  播放信息 = " + p.toString());

                    if (TextUtils.isEmpty(url)) {
                        Logger.e(TAG, "mHandler.handleMessage 无效的播放地址！(地址为NULL) , 是否为广告："
                                + isplayingAd + ",错误码 :" + p.state + ",错误描述："
                                + p.reason);
                        if (isplayingAd) {
                            doPlayTask();
                        } else {
                            showSysExitDialog("\n影片无法播放,地址无效,"
                                    + p.reason + ".[错误码 - " + p.state
                                    + " ]\n");
                        }
                        return;
                    }
                    mPlayerControll.refreshQualityUI(p.type);
                    if (isplayingAd) {
                        Logger.d(TAG, "mHandler.handleMessage 开始准备广告播放 ");
                        // Ad URLs go straight to the surface, and the return keeps them out of the
                        // .ts rewrite below.
                        mMediaPlayer.setVideoUri(Uri.parse(url));
                        return;
                    }

                    /* 地址转换播单 .ts ---> .m3u8 */
                    url = url.replaceFirst("\\.ts", ".m3u8");
                    Logger.i(TAG, "---> PlayerWidget url:" + url);
                    Uri uri = Uri.parse(url);
                    Logger.d("dev: ---> 地址转换后播放地址验证 = " + uri.toString());

                    mMediaPlayer.setVideoUri(uri);
                    break;
                // 鉴权
                case MSG_CHECK_PERMIS:
                    if (msg.obj == null) {
                        Logger.e(TAG, "msg.obj == null !  授权信息拉取失败！ 头信息："
                                + msg.arg1);
                        showSysExitDialog("\n授权失败,请重试.[错误码 - "
                                + msg.arg1 + " ]\n");
                        return;
                    }
                    CheckAuthorize checkAuthorize = (CheckAuthorize) msg.obj;
                    // State 0 is the only success value; on success the ad check runs with the
                    // current params, and any other state shows the reason and stops the chain.
                    if (checkAuthorize.state == 0) {
                        Logger.i(TAG, "拉取授权信息成功!");
                        checkAdInfos(playerIntentParams.video_id,
                                playerIntentParams.video_type,
                                playerIntentParams.packet_id,
                                playerIntentParams.category_id);
                    } else {
                        Logger.e(TAG, "未授权影片,CheckAuthorize：" + checkAuthorize.toString());
                        showSysExitDialog("\n影片未授权," + checkAuthorize.reason + ".\n");
                    }
                    break;
                case MSG_GET_BILL:
                    // The bill list arrives apart from the play chain; until it is stored,
                    // mediaCompletion sees null and cannot move on to the next bill entry.
                    playerIntentParams.nns_billStructs_list = (List) msg.obj;
                    break;
            }
        }
    };

    /**
     * 切换播放实例 源码  setData
     *
     * @param playerParams
     */
    public void setData(PlayerIntentParams playerParams) {
        // The caller's object is kept as it is passed, so later edits made here, such as
        // played_time, video_index or mode, are visible to the caller.
        playerIntentParams = null;
        playerIntentParams = playerParams;
        // Pausing and clearing the prepared flag first keeps a switch from recording history for
        // the new item before it has been prepared.
        clearCache();
        //获取影片信息
        if (playerIntentParams.nns_videoInfo == null) {
            getVideoInfos(playerIntentParams.video_id,
                    playerIntentParams.video_type);

            //判断是否为直播/回看
        } else {

            // The bill is requested only while the list is null, so later setData calls on the
            // same params object keep the list already fetched.
            if (playerIntentParams.nns_billStructs_list == null) {
                GetPlayBillParams params = new GetPlayBillParams(
                        playerIntentParams.video_id, 6, 0);
                GlobalApiTask
                        .getInstance()
                        .N3AA8_GetPlayBill(mHandler,
                                MSG_GET_BILL, params);
            }

            // Mode is recomputed on every call that has details, overwriting any mode set on the
            // params before; checkAdInfos and mediaPrepared rely on it being set here.
            playerIntentParams.mode = guessPlayerMode();
            Logger.d(TAG, "setData 猜测播放模式mode:" + playerIntentParams.toString());
            mPlayerControll.setData(playerIntentParams);
            checkPermis(playerIntentParams);
        }
    }

    /**
     * 停止播放
     */
    public void stopMedia() {
        // Only pauses; the surface is not released, so the same stream can be resumed.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * 清楚缓存数据
     */
    private void clearCache() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        mediaPreparedFlag = false;
    }

    public void setPlyaerEventCallBack(PlyaerEventCallBack callback) {
        mPlyaerEventCallBack = callback;
    }

    /**
     * 获取影片信息
     *
     * @param video_id
     * @param video_type
     */
    private void getVideoInfos(String video_id, int video_type) {
        Logger.i(TAG, "---> 请求影片详细信息 ！");
        GlobalApiTask.getInstance().N3AA3_GetVideoInfo(mHandler,
                MSG_FILM_INFOS_OK, video_id, video_type);
    }

    /**
     * 猜测播放模式
     */
    private EnumPlayerMode guessPlayerMode() {
        // For video_type 0, more than one episode gives series, e.g. film_index_count 12 gives
        // MODE_TV_SERIES and 1 gives MODE_VOD. For video_type 1, catch-up needs day, begin time
        // and a positive length, e.g. nns_timeLen 0 gives MODE_LIVE. Any other type gives
        // MODE_NULL.
        if (playerIntentParams.video_type == 0) {
            //大于一集 点播  小于为单集点播
            return playerIntentParams.nns_videoInfo != null
                    && playerIntentParams.nns_videoInfo.film_index_count > 1 ? EnumPlayerMode.MODE_TV_SERIES
                    : EnumPlayerMode.MODE_VOD;
        } else if (playerIntentParams.video_type == 1) {
            if (!TextUtils.isEmpty(playerIntentParams.nns_day)
                    && !TextUtils.isEmpty(playerIntentParams.nns_beginTime)
                    && playerIntentParams.nns_timeLen > 0) {
                return EnumPlayerMode.MODE_TSTV_LIVE;
            } else {
                return EnumPlayerMode.MODE_LIVE;
            }
        }
        return EnumPlayerMode.MODE_NULL;
    }

    /**
     * 判断是否需要检查授权信息，true = 需要    false = 不需要
     *
     * @param par
     */
    private void checkPermis(final PlayerIntentParams par) {
        // With the check turned off, the flow goes straight to the ad step; otherwise the
        // authorization reply continues it from MSG_CHECK_PERMIS.
        if (!AppFuncCfg.CHECK_PLAY_PERMIS) {
            Logger.w(TAG,
                    "checkPlayPermis 不用检查用户授权信息，直接开始请求播放地址.");
            // 拉取视频预播放数据
            checkAdInfos(par.video_id, par.video_type, par.packet_id,
                    par.category_id);
        } else {

            Logger.w(TAG, "checkPlayPermis 检查用户授权信息");
            CheckAuthorizeByVideoIdParams api = new CheckAuthorizeByVideoIdParams(
                    GlobalLogic.getInstance().getUserId(), null, par.video_id,
                    par.video_type, par.packet_id, par.category_id,
                    par.video_index);
            GlobalApiTask.getInstance()
                    .N250A1_CheckAuthorizeByVideoId(mHandler, MSG_CHECK_PERMIS,
                            api);

        }
    }

    /**
     * 拉取广告信息
     *
     * @param videoId
     * @param videoType
     * @param packetId
     * @param cateId

     */
    private void checkAdInfos(String videoId, int videoType, String packetId,
                              String cateId) {
        // 检查播放前广告
        Logger.i(TAG, "dev: ---> 执行播放逻辑 doPlayTask ！");
        // Pre-roll ads are skipped when the feature flag is off and for live and catch-up modes,
        // in which case playback starts at once; this relies on setData having set mode already.
        if (AppFuncCfg.FUNCTION_CHECK_AD_INFOS && playerIntentParams.mode != EnumPlayerMode.MODE_LIVE && playerIntentParams.mode != EnumPlayerMode.MODE_TSTV_LIVE) {
            AdManager.getInstance().init();
            // Every failure in the two nested ad callbacks falls back to doPlayTask, so a broken
            // ad step still starts the main content.
            AdManager.getInstance().initVideoPreAdInfo(videoId, videoType,
                    packetId, cateId,
                    new AdManager.IAdPosterCallback() {

                        @Override
                        public void onError() {
                            Logger.e(TAG, "onError 拉取广告位失败！");
                            doPlayTask();
                        }

                        @Override
                        public void adPosterPrepared() {
                            Logger.d(TAG, "adPosterPrepared 拉取广告位OK！");
                            AdManager.getInstance().getPreloadAdInfo(
                                    new AdManager.IAdPreloadInfoCallback() {

                                        @Override
                                        public void onError() {
                                            Logger.e(TAG,
                                                    "adPosterPrepared.onError 拉取播放前广告失败！");
                                            doPlayTask();
                                        }

                                        @Override
                                        public void adInfoPearped(
                                                AdInfo adInfo) {
                                            Logger.i(TAG, "---> 取得播放前广告 adInfo：" + adInfo);
                                            // 播放广告
                                            if (TextUtils
                                                    .isEmpty(adInfo.adByVideoId)) {
                                                Logger.e(TAG,
                                                        "取得的播放前广告元素信息有误！  video_id为NULL");
                                                doPlayTask();
                                            } else {
                                                // The flag and the controller's ad mode are set
                                                // before the URL request, so its reply in
                                                // MSG_GET_PLAY_URL_OK takes the ad branch.
                                                isplayingAd = true;
                                                mPlayerControll
                                                        .refreshByMode(EnumPlayerMode.MODE_AD);
                                                GetPlayInfoParams params = new GetPlayInfoParams(
                                                        adInfo.adByVideoId, 0,
                                                        null, null);
                                                // The ad request carries the main content's package
                                                // and category ids.
                                                params.setPackageId(playerIntentParams.packet_id);
                                                params.setCategoryId(playerIntentParams.category_id);
                                                Logger.i(TAG,
                                                        "---> PlayerWidget N3AA4_ApplyPlayVideo params:"
                                                                + params);
                                                GlobalApiTask
                                                        .getInstance()
                                                        .N3AA4_ApplyPlayVideo(
                                                                mHandler,
                                                                MSG_GET_PLAY_URL_OK,
                                                                params);
                                            }

                                        }
                                    });

                            // 添加暂停广告位
                            ArrayList<AdPosterInfo> adPauseLis = AdManager
                                    .getInstance().getPauseAdInfo();
                            // Pause ads are read as soon as the poster info is ready, whatever
                            // happens to the pre-roll request, and each entry is passed to the
                            // overlay in list order.
                            if (adPauseLis != null && adPauseLis.size() != 0) {
                                Logger.w(TAG,
                                        "--->暂停广告位：adPauseLis："
                                                + adPauseLis.toString());
                                for (AdPosterInfo adPosterInfo : adPauseLis) {
                                    adPosterLayout.setData(adPosterInfo);
                                }
                            } else {
                                Logger.e(TAG, "--->不存在暂停广告位！");
                            }

                        }
                    });
        } else {
            // 开始播放
            doPlayTask();
            Logger.i(TAG, "不用检查广告信息！");
        }
    }

    /**
     * 请求播放地址
     */
    private void doPlayTask() {
        Logger.i(TAG, "doPlayTask 播放正片   playerIntentParams："
                + playerIntentParams.toString());
        // Resets the controller to the main content's mode and clears the ad flag; this is how the
        // end or failure of an ad hands over to the main stream.
        mPlayerControll.refreshByMode(playerIntentParams.mode);
        isplayingAd = false;
        final String mediaId = "";

        Logger.i(TAG, "---> doPlayTask playerIntentParams:" + playerIntentParams + "....canplay:" + playerIntentParams.can_play);
        // Any can_play other than 1 zeroes the requested length, resets the seek bar to 0 and
        // disables it.
        if (playerIntentParams.can_play != 1) {
            playerIntentParams.nns_timeLen = 0;
            mPlayerControll.getSeekBar().setProgress(0);
            mPlayerControll.getSeekBar().setEnabled(false);
        }

        Logger.i(TAG, "playMovie 播放正片  media_id：" + mediaId);
        // Day, begin time and length are sent as they stand, so they are only filled for catch-up
        // requests built from the bill.
        GetPlayInfoParams params = new GetPlayInfoParams(
                playerIntentParams.video_id, playerIntentParams.video_type,
                mediaId, GlobalLogic.getInstance().getQuality(),
                playerIntentParams.nns_day, playerIntentParams.nns_beginTime,
                playerIntentParams.nns_timeLen, playerIntentParams.nns_media_assets_id);
        params.setVideoIndex(playerIntentParams.video_index);
        params.setPackageId(playerIntentParams.packet_id);
        params.setCategoryId(playerIntentParams.category_id);
        Logger.i(TAG, "playMovie 播放正片  params：" + params);
        GlobalApiTask.getInstance().N3AA4_ApplyPlayVideo(mHandler,
                MSG_GET_PLAY_URL_OK, params);

    }

    /**
     * pos : 播放位置
     */
    private void addPlayedHistroy(int pos) {
        // History needs both a play request and a prepared main stream; ads never set the prepared
        // flag, so they are never recorded.
        if (playerIntentParams == null) {
            return;
        }
        if (!mediaPreparedFlag) {
            return;
        }
        Logger.d(TAG, "addPlayedHistroy 添加一条播放记录！position:" + pos
                + ", videoId:" + playerIntentParams.video_id + ", videoIndex:"
                + playerIntentParams.video_index);

        CollectListItem item = new CollectListItem();
        // The id hash includes the current server time, so records of the same episode made at
        // different times get different ids.
        item.id = GeneralUtils.MD5(playerIntentParams.video_id
                + playerIntentParams.video_type
                + playerIntentParams.video_index
                + SysTimeManager.getCurrentServerTime());
        item.video_id = playerIntentParams.video_id;
        item.video_type = playerIntentParams.video_type;
        item.video_index = playerIntentParams.video_index;
        item.video_name = playerIntentParams.video_title;
        // The position arrives in milliseconds and is stored in whole seconds, e.g. 95500 becomes
        // 95, on both the params and the record.
        playerIntentParams.played_time = pos / 1000;
        item.played_time = pos / 1000;
        item.media_assets_id = playerIntentParams.packet_id;
        item.category_id = playerIntentParams.category_id;
        // The add time is formatted from server time with the device's default time zone.
        item.add_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(SysTimeManager.getCurrentServerTime()));
        // Fields taken from the details, and the total length in seconds, are filled only when
        // video info is present; otherwise they keep CollectListItem's defaults.
        if (playerIntentParams.nns_videoInfo != null) {
            item.cp_name = playerIntentParams.cp_name;
            item.video_img_v = playerIntentParams.nns_videoInfo.film_img_v;
            item.new_index = playerIntentParams.nns_videoInfo.film_new_index+"";
            item.index_count = playerIntentParams.nns_videoInfo.film_index_count;
            item.time_len = mMediaPlayer.getDuration() / 1000;
        }
        // A local record is added for every type before the on-demand-only remote or account
        // record below.
        UserCPLLogic.getInstance().addPlayRecordLocal(item);
        if (playerIntentParams.video_type == 0) {// 点播才有播放记录
            // A logged-in user's record goes to the server and the cached list is marked dirty;
            // the reply comes back with code 291, which no case in mHandler handles.
            if (GlobalLogic.getInstance().isUserLoginedByUserId()) {
                AddCollectParams params = new AddCollectParams(
                        2,
                        playerIntentParams.packet_id,
                        playerIntentParams.category_id,
                        playerIntentParams.video_title,
                        playerIntentParams.video_id,
                        playerIntentParams.video_type,
                        playerIntentParams.video_index, pos / 1000,
                        mMediaPlayer.getDuration() / 1000);
                GlobalApiTask.getInstance().N3AA5_AddPlayList(mHandler,
                        291,
                        params);
                // 标识脏数据，更新播放记录使
                UserCPLLogic.getInstance().dirtyPlayRecordList();
            } else {
                // For a user who is not logged in, any existing record for this video id is
                // deleted before the new one is added.
                String playRecordId = UserCPLLogic.getInstance()
                        .findPlayRecordIdbyVideoId(
                                playerIntentParams.video_id);
                if (!TextUtils.isEmpty(playRecordId)) {
                    UserCPLLogic.getInstance().deletePlayRecord(
                            playRecordId);
                }
                UserCPLLogic.getInstance().addPlayRecord(item, true);
            }
        }

    }

    /**
     * 播放器准备完成
     */
    private void mediaPrepared() {
        Logger.i("MediaPlayer.OnPreparedListener 视频准备完成！");
        // An ad starts at once, with no seek and without setting mediaPreparedFlag.
        if (isplayingAd) {
            mMediaPlayer.start();
        } else {
            mediaPreparedFlag = true;
            // Only on-demand, series and catch-up streams resume from a saved position; live
            // streams always start where the server begins them.
            if (playerIntentParams.mode == EnumPlayerMode.MODE_VOD
                    || playerIntentParams.mode == EnumPlayerMode.MODE_TV_SERIES
                    || playerIntentParams.mode == EnumPlayerMode.MODE_TSTV_LIVE) {

                // played_time is in seconds, e.g. 95 becomes seekTo(95000).
                if (playerIntentParams.played_time > 0) {
                    mMediaPlayer.seekTo(playerIntentParams.played_time * 1000);
                } else {// 启动没有传入播放位置，检查本地播放记录
                    // With no position passed in, the stored play record is used; a value of 0 or
                    // less leaves playback at the start.
                    int playedTime = UserCPLLogic.getInstance()
                            .getPlayedTimeInPlayRecordListIncludeLocal(
                                    playerIntentParams.video_id,
                                    playerIntentParams.video_index);
                    if (playedTime > 0) {
                        mMediaPlayer.seekTo(playedTime * 1000);
                    }
                }
            }
            if (isPlaying) {
                mMediaPlayer.start();
            }
        }

    }

    /**
     * 自动切换直播
     *
     * @param autoChangePlayObserver
     */
    public void setAutoChangePlayObserver(Observer autoChangePlayObserver) {
        this.autoChangePlayObserver = autoChangePlayObserver;
    }

    /**
     * 播放完成
     */
    private void mediaCompletion() {
        Logger.i("MediaPlayer.OnCompletionListener 播放完成！");
        // The end of an ad hands over to the main content through doPlayTask.
        if (isplayingAd) {
            Logger.i(TAG, "MediaPlayer.OnCompletionListener 广告播放完成!");
            doPlayTask();
        } else {
            // Series mode is only chosen when details exist, so nns_videoInfo is non-null here.
            // Playback continues while meidaList holds more entries than video_index + 1, e.g.
            // with 10 entries index 8 moves to 9, and index 9 ends.
            if (playerIntentParams.mode == EnumPlayerMode.MODE_TV_SERIES
                    //连续播放
                    && playerIntentParams.nns_videoInfo.meidaList.size() > playerIntentParams.video_index + 1) {
                // The params object is edited in place and passed to the callback itself, not a
                // clone, before setData restarts the chain with the details already present.
                playerIntentParams.video_index += 1;
                int playedTime = UserCPLLogic.getInstance()
                        .getPlayedTimeInPlayRecordListIncludeLocal(
                                playerIntentParams.video_id,
                                playerIntentParams.video_index);
                if (playedTime > 0) {
                    playerIntentParams.played_time = playedTime;
                } else {
                    playerIntentParams.played_time = 0;
                }
                if (mPlyaerEventCallBack != null) { // 需要设置新的播放实例
                    mPlyaerEventCallBack
                            .changePlayInstance(playerIntentParams);
                }
                // 切换剧集
                setData(playerIntentParams);
            } else if (playerIntentParams.mode == EnumPlayerMode.MODE_TSTV_LIVE
                    || playerIntentParams.mode == EnumPlayerMode.MODE_LIVE) {
                // Scans each day's bill for the entry whose begin time and day match the current
                // ones; the null check is repeated in the loop condition on every pass.
                for (int i = 0; playerIntentParams.nns_billStructs_list != null
                        && i < playerIntentParams.nns_billStructs_list.size(); i++) {
                    //正在加载
                    mPlayerControll.showPlayLoading();
                    for (int j = 0; j < playerIntentParams.nns_billStructs_list
                            .get(i).arrPlayBill.size(); j++) {
                        if (playerIntentParams.nns_beginTime != null
                                && playerIntentParams.nns_beginTime
                                .equals(playerIntentParams.nns_billStructs_list
                                        .get(i).arrPlayBill.get(j).begin)
                                && playerIntentParams.nns_day
                                .equals(playerIntentParams.nns_billStructs_list
                                        .get(i).day)) {
                            // 如果j+1小于 当天的总条数，说明当天的还没结束，继续调用下一条
                            if (j + 1 < playerIntentParams.nns_billStructs_list
                                    .get(i).arrPlayBill.size()) {
                                // Clearing the details makes setData fetch video info again, so
                                // guessPlayerMode runs afresh with the new day and begin time.
                                playerIntentParams.nns_videoInfo = null;
                                // can_play 2 on the next entry switches to live: the time fields
                                // are cleared so guessPlayerMode returns MODE_LIVE, titles take
                                // the channel name when one is known, and a broadcast with action
                                // com.PlayerWidget.completion.tolive is sent.
                                if (playerIntentParams.nns_billStructs_list
                                		//switch live
                                        .get(i).arrPlayBill.get(j + 1).can_play == 2) {
                                    playerIntentParams.mode = EnumPlayerMode.MODE_LIVE;
                                    if (playerIntentParams.channel_name != null) {
                                        playerIntentParams.tstv_title = playerIntentParams.channel_name;
                                        playerIntentParams.video_title = playerIntentParams.channel_name;
                                    }else {
    									playerIntentParams.tstv_title =
    											playerIntentParams.video_title;
    								}
                                    playerIntentParams.nns_beginTime = null;
                                    playerIntentParams.nns_day = null;
                                    playerIntentParams.nns_timeLen = 0;
                                    Intent intent = new Intent();
                                    intent.setAction("com.PlayerWidget.completion.tolive");
                                    mContext.sendBroadcast(intent);
                                } else {
                                    // Otherwise the next entry of the same day supplies title,
                                    // begin time, length and can_play, and playback starts from 0;
                                    // nns_day stays the same.
                                    playerIntentParams.tstv_title = playerIntentParams.nns_billStructs_list
                                            .get(i).arrPlayBill.get(j + 1).desc;
                                    playerIntentParams.nns_beginTime = playerIntentParams.nns_billStructs_list
                                            .get(i).arrPlayBill.get(j + 1).begin;
                                    playerIntentParams.nns_timeLen = playerIntentParams.nns_billStructs_list
                                            .get(i).arrPlayBill.get(j + 1).timeLen;
                                    playerIntentParams.can_play = playerIntentParams.nns_billStructs_list
                                            .get(i).arrPlayBill.get(j + 1).can_play;
                                    playerIntentParams.played_time = 0;
                                }
                                mPlayerControll.showPlayLoading();
                                // After the restart the observer gets the same params object, the
                                // completion tips are shown and the static flag is cleared; return
                                // ends the scan after the first match.
                                setData(playerIntentParams);
                                if (autoChangePlayObserver != null) {
                                    autoChangePlayObserver.update(null,
                                            playerIntentParams);
                                }
                                mPlayerControll.setCompleteTips();
                                LiveDetailActivity.flags = false;
                                return;
                                // 如果j+1等于 当天的总条数，说明当天已经结束，需要请求下一天的直播
                            } else if (j + 1 == playerIntentParams.nns_billStructs_list
                                    .get(i).arrPlayBill.size()
                                    && i + 1 < playerIntentParams.nns_billStructs_list.size()) {
                                // The last entry of a day moves on to the first entry of the
                                // following day; unlike the same-day case, nns_day is also
                                // updated.
                                playerIntentParams.nns_videoInfo = null;
                                if (playerIntentParams.nns_billStructs_list
                                        .get(i + 1).arrPlayBill.get(0).can_play == 2) {
                                    playerIntentParams.mode = EnumPlayerMode.MODE_LIVE;
                                    if (playerIntentParams.channel_name != null) {
                                        playerIntentParams.tstv_title = playerIntentParams.channel_name;
                                        playerIntentParams.video_title = playerIntentParams.channel_name;
                                    }else {
    									playerIntentParams.tstv_title =
    											playerIntentParams.video_title;
    								}
                                    playerIntentParams.nns_beginTime = null;
                                    playerIntentParams.nns_day = null;
                                    playerIntentParams.nns_timeLen = 0;
                                    Intent intent = new Intent();
                                    intent.setAction("com.PlayerWidget.completion.tolive");
                                    mContext.sendBroadcast(intent);
                                } else {
                                    playerIntentParams.nns_day = playerIntentParams.nns_billStructs_list
                                            .get(i + 1).day;
                                    playerIntentParams.tstv_title = playerIntentParams.nns_billStructs_list
                                            .get(i + 1).arrPlayBill.get(0).desc;
                                    playerIntentParams.nns_beginTime = playerIntentParams.nns_billStructs_list
                                            .get(i + 1).arrPlayBill.get(0).begin;
                                    playerIntentParams.nns_timeLen = playerIntentParams.nns_billStructs_list
                                            .get(i + 1).arrPlayBill.get(0).timeLen;
                                    playerIntentParams.can_play = playerIntentParams.nns_billStructs_list
                                            .get(i + 1).arrPlayBill.get(0).can_play;
                                    playerIntentParams.played_time = 0;
                                }
                                mPlayerControll.showPlayLoading();
                                setData(playerIntentParams);
                                if (autoChangePlayObserver != null) {
                                    autoChangePlayObserver.update(null,
                                            playerIntentParams);
                                }
                                mPlayerControll.setCompleteTips();
                                LiveDetailActivity.flags = false;
                                return;
                            }
                        }
                    }

                }
                // Reached when nothing matches or when the current entry is the last one of the
                // last day; only the completion tips are shown.
                mPlayerControll.setCompleteTips();
            } else {
                mPlayerControll.setCompleteTips();
            }
        }
    }

    /**
     * 显示错误提示信息
     */
    public void showErrorTips(){
        // Only the controller's error tip is shown; the player is not released, unlike in
        // showSysExitDialog.
        mPlayerControll.setErrorTips();
    }

    // 显示提示对话框 并关闭播放界面
    private void showSysExitDialog(String message) {
        Logger.e(TAG, "showSysExitDialog 播放出错，错误信息：" + message);
        Logger.e(TAG, "showSysExitDialog 销毁播放！");
        // The player is released before either the callback or the dialog, so every error path
        // ends the current playback.
        mMediaPlayer.release();
        // The built-in dialog appears when no callback is set or onErrorToUser returns false; it
        // cannot be cancelled, and its button only dismisses it.
        if (mPlyaerEventCallBack != null
                && mPlyaerEventCallBack.onErrorToUser(message)) {
            Logger.e(TAG, "showSysExitDialog 调用者未处理错误事件，调用默认处理逻辑，弹出对话框.");
        } else {
            new AlertDialog.Builder(mContext).setTitle("错误").setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            Logger.e(TAG, "showSysExitDialog 错误，退出播放器！");
                        }
                    }).setCancelable(false).show();
        }
    }

    /**
     * Optional listeners set by the host: one receives channel changes made in the controller, the
     * other receives the film title once details arrive in MSG_FILM_INFOS_OK.
     */
    private ChangeLiveChannelListener listener;
    private ChangeLiveNameListener changeLiveNameListener;
    private PlayerPauseAdWidget adPosterLayout;

    public static interface ChangeLiveChannelListener {
        /**
         * 切换频道
         *
         * @param params
         */
        public void change(PlayerIntentParams params);
    }

    public void setOnChangeLiveListener(ChangeLiveChannelListener changeLiveListener) {
        listener = changeLiveListener;
    }

    public static interface ChangeLiveNameListener {
        public void changeName(String title);
    }

    public void setOnChangeLiveNameListener(ChangeLiveNameListener listener) {
        changeLiveNameListener = listener;
    }

}
