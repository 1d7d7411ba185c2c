/*
 * Shows a channel in the player inherited from BaseVideoActivity, with the channel's programme
 * bill in a LiveWatchFragment below it. The static flags field records live or time-shift.
 * playLive and playTimeShift set it, pass the matching mode to refreshPlayerWidget and then update
 * the "back to live" button. When the player changes what plays by itself, a broadcast receiver
 * and the player's listeners bring flags, the bill and the collect icon into line. The collect
 * button adds the channel to the user's favourites, or removes it, through GlobalApiTask. Replies
 * come back to mHandler, which keeps UserCPLLogic's local list and the icon in step.
 */
package com.dalnorix.gxtv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.dalnorix.core.domain.Collect;
import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.PlayBillStruct;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.epgapi.params.AddCollectParams;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.service.SysTimeManager;
import com.dalnorix.enums.EnumPlayerMode;
import com.dalnorix.gxtv.fragment.LiveWatchFragment;
import com.dalnorix.utils.CustomToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

/**
 * 直播详情：频道播放（直播或时移），下方为频道节目单，可收藏频道、回到直播
 */
public class LiveDetailActivity extends BaseVideoActivity {

    /**
     * true while the channel plays live, false while a programme of its bill plays (time-shift).
     * Whoever starts a programme (callers opening this screen on one, the player's own bill and
     * its completion) clears it; this screen sets it when it returns to live.
     */
    public static boolean flags = true;

    /**
     * Reply codes for mHandler: list refresh after login, list fetch followed by an add, delete,
     * and add. mHandler tells the replies apart only by these values.
     */
    private static final int MSG_GET_COLLECT_LIST = 35;
    private static final int MSG_GET_COLLECT_THEN_ADD = 768;
    private static final int MSG_DEL_COLLECT = 769;
    private static final int MSG_ADD_COLLECT = 770;

    /** The channel, and the programme it plays in time-shift. */
    private FilmItem filmItem;
    private LiveWatchFragment liveWatchFragment;
    private View collectLayout;
    private ImageView collectBtn;
    private View goLiveLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_live_detail);
        // Changed in place later: tstv_title on every play, and the ids and names when the player
        // switches channel.
        filmItem = (FilmItem) getIntent().getSerializableExtra("film_item");

        findViewById(R.id.live_detail_return).setOnClickListener(mOnClickListener);
        collectLayout = findViewById(R.id.live_detail_store_layout);
        collectLayout.setOnClickListener(mOnClickListener);
        collectBtn = (ImageView) findViewById(R.id.live_detail_collect);
        goLiveLayout = findViewById(R.id.live_detail_go_live_layout);
        goLiveLayout.setOnClickListener(mOnClickListener);

        liveWatchFragment = LiveWatchFragment.newInstance(filmItem);
        liveWatchFragment.setOnLiveWatchBillItemClickListener(mBillItemClickListener);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.live_fragment_layout, liveWatchFragment).commit();

        // Channel switches and automatic programme changes made by the player come back here, so
        // the collect icon and the bill can follow them.
        playerWidget.setOnChangeLiveListener(mChangeLiveChannelListener);
        playerWidget.setAutoChangePlayObserver(mAutoChangePlayObserver);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.PlayerWidget.completion.tolive");
        filter.addAction("com.playermedia.flags");
        filter.addAction("com.playerchannel.click");
        // Registered here and unregistered in onDestroy, so it receives broadcasts only while this
        // activity exists.
        registerReceiver(mReceiver, filter);

        // An item naming a programme (home recommendations, programme search) plays it in
        // time-shift; a channel plays live.
        if (!TextUtils.isEmpty(filmItem.nns_day) && !TextUtils.isEmpty(filmItem.begin_time)
                && filmItem.time_len > 0) {
            // All three of day, begin time and a positive length are needed. For example, an item
            // with nns_day set but time_len 0 plays live.
            playTimeShift(filmItem.tstv_title, filmItem.nns_day, filmItem.begin_time, filmItem.time_len);
        } else {
            playLive();
        }
        // Reads only UserCPLLogic's local list; no request is sent here.
        refreshCollectState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    private void playLive() {
        flags = true;
        // In live mode the title is the channel name, replacing any programme title left from
        // time-shift.
        filmItem.tstv_title = filmItem.channel_name;
        // A null day and begin time with a length of 0 select plain live playback.
        refreshPlayerWidget(filmItem, null, null, 0, EnumPlayerMode.MODE_LIVE, 0);
        refreshLiveState();
    }

    private void playTimeShift(String title, String day, String beginTime, int timeLen) {
        // flags must change before refreshLiveState, which reads it to decide whether the button
        // shows.
        flags = false;
        filmItem.tstv_title = title;
        refreshPlayerWidget(filmItem, day, beginTime, timeLen, EnumPlayerMode.MODE_TSTV_LIVE, 0);
        refreshLiveState();
    }

    /**
     * "回到直播" shows only while a programme plays.
     */
    private void refreshLiveState() {
        // flags is static, so other screens or the player's broadcasts may have set it before this
        // reads it.
        goLiveLayout.setVisibility(flags ? View.GONE : View.VISIBLE);
    }

    private void refreshCollectState() {
        // Reset first, so a logged-out user, or a channel missing from the local list, always gets
        // the empty icon.
        collectBtn.setBackgroundResource(R.drawable.collect);
        if (GlobalLogic.getInstance().isUserLoginedByUserId()
                && UserCPLLogic.getInstance().isCollectExists(filmItem.video_id)) {
            collectBtn.setBackgroundResource(R.drawable.collect_selected);
        }
    }

    private LiveWatchFragment.OnOnLiveWatchBillItemClickListener mBillItemClickListener = new LiveWatchFragment.OnOnLiveWatchBillItemClickListener() {
        @Override
        public void click(String timeShift, String day, String beginTime, int timeLen, int can_play) {
            // The first argument is the programme title, and it becomes the player's title.
            playTimeShift(timeShift, day, beginTime, timeLen);
        }

        @Override
        public void onBillWidegetUpdate(ArrayList<PlayBillStruct> bill) {
        }
    };

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The return button is matched by id, the other two by their view objects.
            if (v.getId() == R.id.live_detail_return) {
                finish();
            } else if (v == goLiveLayout) {
                playLive();
                // Going back to live also moves the bill to the server's current date.
                liveWatchFragment.selectTargetDate(new Date(SysTimeManager.getCurrentServerTime()));
            } else if (v == collectLayout) {
                // For a logged-in user there are three cases. If the channel is already collected
                // it is removed. If the local list is loaded it is added at once. Otherwise the
                // list is fetched first, and MSG_GET_COLLECT_THEN_ADD adds the channel when the
                // list arrives.
                if (GlobalLogic.getInstance().isUserLoginedByUserId()) {
                    if (UserCPLLogic.getInstance().isCollectExists(filmItem.video_id)) {
                        delCollect();
                    } else if (UserCPLLogic.getInstance().isCollectListReady()) {
                        addCollect();
                    } else {
                        GlobalApiTask.getInstance().N3AA6_GetCollectList(mHandler, MSG_GET_COLLECT_THEN_ADD);
                    }
                } else {
                    Intent logIntent = new Intent(mContext, LoginActivity.class);
                    // Request code 5 is not checked in onActivityResult, which looks only at the
                    // result code.
                    startActivityForResult(logIntent, 5);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On result code 123 from any started activity, the collect list is reloaded and the icon
        // redrawn; other result codes change nothing.
        if (resultCode == 123) {
            GlobalApiTask.getInstance().N3AA6_GetCollectList(mHandler, MSG_GET_COLLECT_LIST);
        }
    }

    private void addCollect() {
        // Uses the channel's current ids, which change when the player switches channel.
        AddCollectParams addParams = new AddCollectParams(1, filmItem.package_id, filmItem.category_id,
                filmItem.film_name, filmItem.video_id, filmItem.video_type, 0, 0);
        GlobalApiTask.getInstance().N3AA5_AddCollect(mHandler, MSG_ADD_COLLECT, addParams);
    }

    private void delCollect() {
        // The local entry and the icon change at once, without waiting for the server; mHandler
        // has no case for MSG_DEL_COLLECT.
        String collectId = UserCPLLogic.getInstance().getCollectId(filmItem.video_id);
        UserCPLLogic.getInstance().delectCollect(collectId);
        GlobalApiTask.getInstance().N3AA7_DelCollect(mHandler, MSG_DEL_COLLECT, collectId);
        collectBtn.setBackgroundResource(R.drawable.collect);
        CustomToast.show(mContext, "取消收藏成功");
    }

    @SuppressWarnings("unchecked")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_COLLECT_LIST:
                    // A null reply leaves the local list and the icon as they were.
                    if (msg.obj != null) {
                        UserCPLLogic.getInstance().refreshCollectList((ArrayList<CollectListItem>) msg.obj);
                        refreshCollectState();
                    }
                    break;
                case MSG_GET_COLLECT_THEN_ADD:
                    // On a null reply nothing is added.
                    if (msg.obj != null) {
                        UserCPLLogic.getInstance().refreshCollectList((ArrayList<CollectListItem>) msg.obj);
                        addCollect();
                    }
                    break;
                case MSG_ADD_COLLECT:
                    // A null reply means the add request failed.
                    if (msg.obj == null) {
                        CustomToast.show(mContext, "收藏失败，请重试");
                        collectBtn.setBackgroundResource(R.drawable.collect);
                    } else {
                        Collect col = (Collect) msg.obj;
                        // state 0 means newly collected, 1 means already collected, and any other
                        // value is an error, as the toasts show.
                        if (col.state == 0) {
                            // A new collect is copied into the local list, so isCollectExists and
                            // getCollectId find it without fetching the list again. Its add date
                            // is the server's current day in yyyy-MM-dd form.
                            CollectListItem colItem = new CollectListItem();
                            colItem.id = col.id;
                            colItem.add_time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(SysTimeManager.getCurrentServerTime()));
                            colItem.video_id = filmItem.video_id;
                            colItem.video_type = filmItem.video_type;
                            colItem.media_assets_id = filmItem.package_id;
                            colItem.category_id = filmItem.category_id;
                            colItem.video_name = filmItem.film_name;
                            colItem.video_img_h = filmItem.video_img_h;
                            colItem.channel_mode_value = filmItem.channel_mode_value;
                            colItem.type = "collect";
                            UserCPLLogic.getInstance().addCollect(colItem, true);
                            collectBtn.setBackgroundResource(R.drawable.collect_selected);
                            CustomToast.show(mContext, "频道收藏成功");
                        } else if (col.state == 1) {
                            collectBtn.setBackgroundResource(R.drawable.collect_selected);
                            CustomToast.show(mContext, "频道已经被收藏");
                        } else {
                            collectBtn.setBackgroundResource(R.drawable.collect);
                            CustomToast.show(mContext, "收藏异常");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The player's own bill picked a programme: the bill below shows it too.
     */
    @Override
    public void onChangePlayInstance(PlayerIntentParams params) {
        liveWatchFragment.onChangePlayingState(params);
    }

    /**
     * The player went on to the next programme (or to live) at the end of one.
     */
    private Observer mAutoChangePlayObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            // data is the PlayerIntentParams of what the player now plays.
            liveWatchFragment.onChangePlayingState((PlayerIntentParams) data);
        }
    };

    /**
     * A channel picked in the player's channel list becomes this screen's channel.
     */
    private com.dalmenia.widget.player.PlayerWidget.ChangeLiveChannelListener mChangeLiveChannelListener = new com.dalmenia.widget.player.PlayerWidget.ChangeLiveChannelListener() {
        @Override
        public void change(PlayerIntentParams params) {
            // Only the ids and names are replaced; the same FilmItem is still used for collecting
            // and for the live and time-shift titles. flags is not touched here; the
            // "com.playerchannel.click" broadcast sets it.
            filmItem.video_id = params.video_id;
            filmItem.video_type = params.video_type;
            filmItem.film_name = params.video_title;
            filmItem.package_id = params.packet_id;
            filmItem.category_id = params.category_id;
            filmItem.channel_name = params.video_title;
            refreshCollectState();
        }
    };

    /**
     * The player changes what plays by itself: back to live after the last programme, to a
     * programme from its own bill, or to another channel from its channel list.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Completion to live and a channel click both set live mode. The
            // "com.playermedia.flags" action sets nothing, so it only redraws the button from a
            // flags value set elsewhere, such as when the player starts a programme from its own
            // bill.
            if ("com.PlayerWidget.completion.tolive".equals(intent.getAction())
                    || "com.playerchannel.click".equals(intent.getAction())) {
                flags = true;
            }
            refreshLiveState();
        }
    };
}
