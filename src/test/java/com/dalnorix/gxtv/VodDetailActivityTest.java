/*
 * Drives the VOD detail screen end to end in Robolectric against the local EPG server that
 * EpgServer.start() brings up. setUp runs the app's start requests through startApp. Each test
 * then registers media info for the URLs it expects, opens the screen with open(), and checks the
 * ShadowMediaPlayer captured by the create listener. Gestures go through drag() as raw touch
 * events followed by an idle of the main looper, and surfaces come up or go down only by calling
 * the fake holder's callbacks by hand. Tests that log in end by logging out, so the next one
 * starts as a guest.
 */
package com.dalnorix.gxtv;

import com.dalnorix.host.Device;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalmenia.widget.player.PlayerWidget;
import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.gxtv.fragment.ZhuiJuFragment;
import com.dalnorix.host.EpgServer;
import com.dalnorix.utils.UITools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * VOD detail and its player on the EPG stand-in: the title is opened with the extras the record
 * lists and the CP grid send, Robolectric's MediaPlayer plays the stand-in's URLs.
 */
@RunWith(RobolectricTestRunner.class)
public class VodDetailActivityTest {

    /**
     * Scheme, host and port of the server, with no path; media() appends the stream paths to it.
     */
    private String base;
    /**
     * Shadow of the newest MediaPlayer the app created; the create listener overwrites it, so
     * after a reload or an episode switch it points at the new player.
     */
    private ShadowMediaPlayer player;

    @Before
    public void setUp() {
        String n1 = EpgServer.start();
        base = n1.substring(0, n1.indexOf('/', "http://".length()));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
        // Every test begins as a guest; play records and collecting behave differently once logged
        // in.
        GlobalLogic.getInstance().userLogout();
        startApp();
    }

    /**
     * What the app's start (BaseFragment, before any title can be opened) asks first: N1 and the
     * EPG interface hand out the server's interface URLs; a guest's local play records are loaded.
     */
    public static void startApp() {
        // One slot per request, indexed by msg.what; the handler stores a copy because the looper
        // recycles the delivered Message after handleMessage returns.
        final Message[] reply = {null, null};
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[msg.what] = Message.obtain(msg);
            }
        };
        // The requests run one after the other: the EPG interface is asked for only after the N1
        // reply has landed in slot 0.
        GlobalApiTask.getInstance().N1A1(h, 0, AppInfo.URL_n1_a, false);
        waitFor("N1", () -> reply[0] != null);
        GlobalApiTask.getInstance().N3A3_GetEpg(h, 1, GlobalLogic.getInstance().getUserId(), "27");
        waitFor("the EPG interface", () -> reply[1] != null);
        assertTrue(reply[1].obj != null);
        // Loads the guest's play records from local storage, which the guest resume test depends
        // on.
        UserCPLLogic.getInstance().refreshPlayRecordListByFile();
    }

    /** A device that can play the stand-in's stream: Robolectric's player needs its media info. */
    private String media(String id, int index, String quality, int durationMs) {
        // For example, media("tv03", 7, "STD", 60000) gives base + "/media/tv03_7_STD.m3u8".
        String url = base + "/media/" + id + "_" + index + "_" + quality + ".m3u8";
        // ShadowMediaPlayer rejects a data source it has no MediaInfo for; this info gives the
        // duration and a zero preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return url;
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        // Device.waitFor returns false after 15 s, and the assertion turns that into a failure
        // naming what was awaited.
        assertTrue("timed out waiting for " + what, Device.waitFor(condition, 15000));
    }

    private static void pause(long ms) {
        // InterruptedException is rethrown unchecked, so open() needs no throws clause.
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static Intent detailIntent(String asset, String category, String videoId) {
        // video_type is always 0 here; the other three extras vary per test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VodDetailActivity.class);
        intent.putExtra("package_id", asset);
        intent.putExtra("category_id", category);
        intent.putExtra("video_id", videoId);
        intent.putExtra("video_type", 0);
        return intent;
    }

    private static PlayerWidget playerOf(Activity a) {
        return (PlayerWidget) a.findViewById(R.id.playerWidget);
    }

    private static SurfaceHolder holderOf(PlayerWidget w) {
        // The player's view is a SurfaceView, so its shadow exposes the fake holder that keeps the
        // registered callbacks.
        return ((ShadowSurfaceView) shadowOf((SurfaceView) w.getAbsMediaPlayer())).getFakeSurfaceHolder();
    }

    /** The window shows the player's surface, as a device does once the player is visible. */
    private static void surfaceCreated(PlayerWidget w) {
        // Robolectric never creates a real surface, so each registered callback is told by hand
        // that one exists.
        SurfaceHolder holder = holderOf(w);
        for (SurfaceHolder.Callback c : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
            c.surfaceCreated(holder);
        }
    }

    private static void surfaceDestroyed(PlayerWidget w) {
        SurfaceHolder holder = holderOf(w);
        // The callbacks are copied to an array first, so a callback that unregisters itself during
        // surfaceDestroyed does not alter the list being walked.
        for (SurfaceHolder.Callback c : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            c.surfaceDestroyed(holder);
        }
    }

    private VodDetailActivity open(Intent intent) {
        // Only create() runs here; the rest of the lifecycle waits until the surface exists.
        ActivityController<VodDetailActivity> c = Robolectric.buildActivity(VodDetailActivity.class, intent).create();
        VodDetailActivity a = c.get();
        // One message at a time: the surface comes up as soon as the player is shown, before
        // later replies are handled.
        long end = System.currentTimeMillis() + 15000;
        while (playerOf(a).getVisibility() != View.VISIBLE) {
            // An idle looper means the server's replies may still be on other threads, so the loop
            // sleeps 10 ms and checks the 15 s deadline instead of spinning.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                assertTrue("timed out waiting for the detail", System.currentTimeMillis() < end);
                pause(10);
            } else {
                // Exactly one task per pass, so the loop stops right after the task that makes the
                // player visible.
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // The surface must exist before start and resume, as it would on a device once the player
        // is shown.
        surfaceCreated(playerOf(a));
        c.start().postCreate(null).resume().visible();
        return a;
    }

    private void waitPlaying(String url) {
        // String.valueOf turns a missing source URI into "null", which never equals a media URL,
        // so the check keeps waiting instead of throwing.
        waitFor("playing " + url, () -> player != null && url.equals(String.valueOf(player.getSourceUri()))
                && player.getState() == ShadowMediaPlayer.State.STARTED);
    }

    /** The user drags the seek bar to progress (thousandths of the duration) and lets go. */
    private static void seek(Activity a, int progress) {
        SeekBar bar = (SeekBar) a.findViewById(R.id.mc_seekbar);
        // Hidden controls have no width, so a tap on the picture brings them up first.
        if (!bar.isShown()) {
            // A tap on the picture shows the controls.
            drag(playerOf(a).getPlayerControll(), 40, 60, 40, 60);
        }
        int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        assertTrue(width > 0);
        // For a 1000 px track, max 1000 and progress 500, x is paddingLeft + 500, the middle of
        // the track.
        float x = bar.getPaddingLeft() + width * progress / (float) bar.getMax();
        // The drag starts at the left end of the track and ends at x, both at half the bar's
        // height.
        drag(bar, bar.getPaddingLeft(), bar.getHeight() / 2f, x, bar.getHeight() / 2f);
    }

    private static void clickEpisode(VodDetailActivity a, int gridId, String label) {
        GridView grid = (GridView) a.findViewById(gridId);
        // Each item view is built fresh from the adapter, so a label can be matched even when its
        // row is off-screen.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView item = (TextView) grid.getAdapter().getView(i, null, grid);
            if (label.contentEquals(item.getText())) {
                // The index is passed as both the position and the id.
                grid.performItemClick(item, i, i);
                return;
            }
        }
        fail("no episode " + label);
    }

    @Test
    public void opensSeriesPlaysPausesSeeksAndPicksEpisode() {
        // Index 7 is the newest episode; index 0 is the one labelled "1".
        String last = media("tv03", 7, "STD", 60000);
        String first = media("tv03", 0, "STD", 60000);
        VodDetailActivity a = open(detailIntent("vod_tv", "4001", "tv03"));
        // Without a play record a series still coming out plays its newest episode.
        waitPlaying(last);

        a.findViewById(R.id.mc_bt_play).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        a.findViewById(R.id.mc_bt_play).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        // The bar counts in thousandths, so seek(a, 500) on a 60000 ms stream lands at 30000 ms,
        // checked to within 500 ms.
        assertEquals(1000, ((SeekBar) a.findViewById(R.id.mc_seekbar)).getMax());
        seek(a, 500);
        assertEquals(30000, player.getCurrentPositionRaw(), 500);

        clickEpisode(a, R.id.void_switch_grid, "1");
        waitPlaying(first);
        // The picked episode starts from its beginning instead of keeping the 30 s position.
        assertEquals(0, player.getCurrentPositionRaw(), 500);
    }

    @Test
    public void qualityPickReloadsTheStreamInThatQuality() {
        String std = media("mv02", 0, "STD", 60000);
        String hd = media("mv02", 0, "HD", 60000);
        VodDetailActivity a = open(detailIntent("vod_movie", "3001", "mv02"));
        // The stream plays in STD before any pick.
        waitPlaying(std);

        a.findViewById(R.id.mc_btn_definition).performClick();
        // findText skips the definition button itself, so this finds the option in the opened
        // list.
        View widget = findText(a.getWindow().getDecorView(), "高清");
        widget.performClick();
        waitPlaying(hd);
        assertEquals("高清", ((TextView) a.findViewById(R.id.mc_btn_definition)).getText().toString());
        // GlobalLogic is shared across tests, so the stored pick is reset and does not carry into
        // other tests.
        GlobalLogic.getInstance().setQuality("");
    }

    private static View findText(View root, String text) {
        // Depth-first, returning the first match; the definition button is excluded because after
        // a pick it shows the same text as the option.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())
                && root.getId() != R.id.mc_btn_definition) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = findText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        // All four events share one timestamp; down, a move to the midpoint, a move to the end,
        // and up make a single gesture.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
        // Runs whatever the touch handlers posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dragOnThePictureSeeksAndChangesVolume() {
        // A 600000 ms film leaves room for the 30 s jump.
        String url = media("mv04", 0, "STD", 600000);
        VodDetailActivity a = open(detailIntent("vod_movie", "3001", "mv04"));
        waitPlaying(url);
        // The device reports the first rendered frame.
        player.invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        View picture = playerOf(a).getPlayerControll();

        // Half the screen width to the right is 30 s forward.
        drag(picture, 40, 60, 40 + UITools.SCREEN_WIDTH / 2f, 60);
        // Checked to within 1 s of 30000 ms.
        assertEquals(30000, player.getCurrentPositionRaw(), 1000);

        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        int before = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Up by half the screen height is about half the volume range louder.
        drag(picture, 40, 90, 40, 90 - UITools.SCREEN_HEIGHT / 2f);
        // For example, with max 15 and before 5, max / 2 is 7, so the expected volume is 12; near
        // the top it is capped at max.
        assertEquals(Math.min(max, before + max / 2), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void completionPlaysTheNextEpisode() {
        // Both episodes last 5 s.
        String first = media("tv04", 0, "STD", 5000);
        String second = media("tv04", 1, "STD", 5000);
        Intent intent = detailIntent("vod_tv", "4001", "tv04");
        intent.putExtra("from_record", true);
        VodDetailActivity a = open(intent);
        waitPlaying(first);
        // Advancing the main looper's clock by 6 s passes the 5 s duration, so the shadow player
        // reaches the end of the first episode.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitPlaying(second);

        // Back to the first one from the player's own episode panel.
        a.findViewById(R.id.mc_btn_recommend).performClick();
        clickEpisode(a, R.id.film_lis_grid, "1");
        waitPlaying(first);
    }

    @Test
    public void refusedPlayShowsTheErrorTip() {
        // Episode 21 of a series released up to episode 8: the server refuses the play URL.
        Intent intent = detailIntent("vod_tv", "4001", "tv03");
        intent.putExtra("from_record", true);
        // The index is zero-based, since episode "1" is index 0 in the first test; no media info
        // is registered for this episode.
        intent.putExtra("video_index", 20);
        VodDetailActivity a = open(intent);
        waitFor("the error tip", () -> {
            TextView tip = (TextView) a.findViewById(R.id.player_loading);
            // Passes only once the loading tip is on screen with the error text.
            return tip != null && tip.isShown() && "播放错误，点击重新播放".contentEquals(tip.getText());
        });
    }

    @Test
    public void guestPlayRecordIsKeptAndResumed() {
        String url = media("mv03", 0, "STD", 600000);
        VodDetailActivity a = open(detailIntent("vod_movie", "3001", "mv03"));
        waitPlaying(url);
        // 160 thousandths of 600000 ms is 96000 ms, and the resume check allows 2 s below that.
        seek(a, 160);
        // Leaving the screen destroys the surface, which records the position.
        surfaceDestroyed(playerOf(a));
        a.finish();

        VodDetailActivity again = open(detailIntent("vod_movie", "3001", "mv03"));
        waitPlaying(url);
        assertTrue("resumed at " + player.getCurrentPositionRaw(), player.getCurrentPositionRaw() >= 94000);
    }

    /** The test user logs in on the login screen, which closes itself 3 s later. */
    private static LoginActivity logIn(Intent login) {
        // setup() runs the whole lifecycle, so the text fields and the button are live.
        LoginActivity la = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((TextView) la.findViewById(R.id.login_account_text)).setText("13800000000");
        ((TextView) la.findViewById(R.id.login_password_text)).setText("123456");
        la.findViewById(R.id.login_btn).performClick();
        waitFor("login", () -> GlobalLogic.getInstance().isUserLoginedByUserId());
        // Advancing 4 s passes the 3 s after which the login screen closes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(la.isFinishing());
        return la;
    }

    @Test
    public void loggedInPlayRecordIsKeptOnTheServerAndResumed() {
        logIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        String url = media("mv06", 0, "STD", 600000);
        VodDetailActivity a = open(detailIntent("vod_movie", "3001", "mv06"));
        waitPlaying(url);
        // 250 thousandths of 600000 ms is 150000 ms, so the resume check expects at least 149000
        // ms and the stored record 150 within 1.
        seek(a, 250);
        surfaceDestroyed(playerOf(a));
        a.finish();
        assertTrue(!UserCPLLogic.getInstance().isPlayRecordListReady());

        open(detailIntent("vod_movie", "3001", "mv06"));
        waitPlaying(url);
        assertTrue("resumed at " + player.getCurrentPositionRaw(), player.getCurrentPositionRaw() >= 149000);
        // played_time is held in seconds: 150 for the 150000 ms position.
        assertEquals(150, UserCPLLogic.getInstance().getPlayRecordList().get(0).played_time, 1);
        GlobalLogic.getInstance().userLogout();
    }

    @Test
    public void collectAndFollowAskLoginThenWork() throws InterruptedException {
        media("tv03", 7, "STD", 60000);
        VodDetailActivity a = open(detailIntent("vod_tv", "4001", "tv03"));

        a.findViewById(R.id.void_detail_store_layout).performClick();
        // The first collect tap, made as a guest, starts the login screen for a result instead of
        // collecting.
        Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        LoginActivity la = logIn(login);
        // The login screen finishes with result 123; handing that back to the detail screen is
        // what lets the next tap collect.
        assertEquals(123, shadowOf(la).getResultCode());
        shadowOf(a).receiveResult(login, 123, shadowOf(la).getResultIntent());

        a.findViewById(R.id.void_detail_store_layout).performClick();
        waitFor("collect", () -> "内容收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(UserCPLLogic.getInstance().isCollectExists("tv03"));
        a.findViewById(R.id.void_detail_store_layout).performClick();
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(!UserCPLLogic.getInstance().isCollectExists("tv03"));

        a.findViewById(R.id.void_detail_zhuiju_layout).performClick();
        waitFor("follow", () -> "添加追剧成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(UserCPLLogic.getInstance().isCatchExists("tv03"));
        a.findViewById(R.id.void_detail_zhuiju_layout).performClick();
        assertEquals("取消追剧成功", ShadowToast.getTextOfLatestToast());
        assertTrue(!UserCPLLogic.getInstance().isCatchExists("tv03"));

        // Followed again once the delete has reached the server (requests run in parallel), then
        // deleted from the account's followed-series list.
        Thread.sleep(1000);
        a.findViewById(R.id.void_detail_zhuiju_layout).performClick();
        waitFor("follow", () -> UserCPLLogic.getInstance().isCatchExists("tv03"));
        // A bare FragmentActivity hosts ZhuiJuFragment inside a FrameLayout carrying the id that
        // the transaction adds into.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout content = new FrameLayout(host);
        content.setId(android.R.id.tabcontent);
        host.setContentView(content);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.tabcontent, new ZhuiJuFragment()).commitNow();
        waitFor("the followed series", () -> findText(content, "特战先锋") != null);
        // Edit mode shows each row's delete control; idling lets that change take effect before
        // the lookup.
        host.findViewById(R.id.player_record_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View del = content.findViewById(R.id.record_item_del);
        assertTrue(del.isShown());
        del.performClick();
        assertTrue(!UserCPLLogic.getInstance().isCatchExists("tv03"));
        // With the only followed series gone, the tip for an empty list is shown.
        assertTrue(host.findViewById(R.id.zhuiju_tips).isShown());
        GlobalLogic.getInstance().userLogout();
    }
}
