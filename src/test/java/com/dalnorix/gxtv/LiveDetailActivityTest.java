/*
 * Drives LiveDetailActivity as a user would reach it, by tapping a channel in the Live tab, and
 * checks what the player does. The player, a Robolectric MediaPlayer, only plays URLs whose media
 * info has been registered first, so media registers each stream before it is needed. A create
 * listener keeps the shadow of the newest player, and waitPlaying polls that shadow until it has
 * started on the expected URL. openChannel fires the surface callbacks that a real window would
 * fire, which lets playback begin. The tests cover switching between live play and time-shift, the
 * end of a stream, switching channel inside the player, and collecting a channel after logging in.
 */
package com.dalnorix.gxtv;

import static com.dalnorix.gxtv.fragment.LiveFragmentTest.grid;
import static com.dalnorix.gxtv.fragment.LiveFragmentTest.openLiveTab;
import static com.dalnorix.gxtv.fragment.LiveFragmentTest.tapChannel;
import static com.dalnorix.gxtv.fragment.LiveFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenia.widget.player.PlayerWidget;
import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.PlayBillItem;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.gxtv.widget.BillWidget;
import com.dalnorix.gxtv.widget.DateWidget;
import com.dalnorix.gxtv.widget.LiveCollectItemView;
import com.dalnorix.host.Device;
import com.dalnorix.host.EpgServer;
import com.ei.app.application.App;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * A live channel opened from the Live tab on the EPG stand-in: it plays live, a programme of its
 * bill plays in time-shift, "回到直播" returns to live; collecting it asks for login, and the Live
 * tab's favourites then list it and delete it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveDetailActivityTest {

    /**
     * The scheme and host of the EPG server; every media URL is built from it.
     */
    private String base;
    /**
     * The shadow of the most recently created MediaPlayer, set by the create listener; it stays
     * null until the app creates a player.
     */
    private ShadowMediaPlayer player;
    /**
     * Kept from openChannel so that the collect test can go back to the same main screen's Live
     * tab.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        String n1 = EpgServer.start();
        base = n1.substring(0, n1.indexOf('/', "http://".length()));
        // Each new MediaPlayer replaces the previous one, so player always refers to the latest
        // player the app created.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
        App.savePreference("START_APP_GUIDE", "1");
        // Each test starts logged out, which the collect test needs for its login prompt to
        // appear.
        GlobalLogic.getInstance().userLogout();
    }

    /** A device that can play the stand-in's stream: Robolectric's player needs its media info. */
    private String media(String path) {
        String url = base + "/media/" + path;
        // MediaInfo takes a duration and a preparation delay in milliseconds: one hour of media,
        // prepared at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        return url;
    }

    private void waitPlaying(String url) {
        // String.valueOf turns a null source into "null", which never equals a real URL, so the
        // wait keeps polling until both the URL and the STARTED state match.
        waitFor("playing " + url, () -> player != null && url.equals(String.valueOf(player.getSourceUri()))
                && player.getState() == ShadowMediaPlayer.State.STARTED);
    }

    /** From the app's start: the Live tab's 全部 grid, tap the channel, the screen it opens. */
    private LiveDetailActivity openChannel(String name) {
        main = openLiveTab();
        Intent intent = tapChannel(main, grid(main), name);
        assertEquals(LiveDetailActivity.class.getName(), intent.getComponent().getClassName());
        LiveDetailActivity a = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup().get();
        // The window shows the player's surface, as a device does once the player is visible.
        PlayerWidget w = (PlayerWidget) a.findViewById(R.id.playerWidget);
        // The player widget's media player is a SurfaceView, and its fake holder records the
        // callbacks the player registered.
        SurfaceHolder holder = ((ShadowSurfaceView) shadowOf((SurfaceView) w.getAbsMediaPlayer())).getFakeSurfaceHolder();
        // Robolectric never creates surfaces by itself, so each registered callback is told that
        // the surface was created.
        for (SurfaceHolder.Callback c : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
            c.surfaceCreated(holder);
        }
        return a;
    }

    /**
     * Looks only at direct children and returns the first one of the given type; it throws
     * AssertionError when there is none.
     */
    private static <T extends View> T child(ViewGroup parent, Class<T> type) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (type.isInstance(parent.getChildAt(i))) {
                return type.cast(parent.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + parent);
    }

    @Test
    public void channelPlaysLiveThenBillItemInTimeShiftThenLiveAgain() {
        String live = media("ch16_0_STD.m3u8");
        LiveDetailActivity a = openChannel("湖南卫视");
        waitPlaying(live);
        // flags is true while the screen plays live; the seek bar stays disabled and the
        // return-to-live button is hidden.
        assertTrue(LiveDetailActivity.flags);
        View seekBar = a.findViewById(R.id.mc_seekbar);
        assertFalse(seekBar.isEnabled());
        View goLive = a.findViewById(R.id.live_detail_go_live_layout);
        assertEquals(View.GONE, goLive.getVisibility());

        // The bill below the player: yesterday's first programme.
        BillWidget bill = child((ViewGroup) a.findViewById(R.id.live_watch_layout), BillWidget.class);
        // The bill loads asynchronously, so the test waits for at least one row before it clicks
        // anything.
        waitFor("the bill", () -> bill.billListAdapter.getCount() > 0);
        DateWidget dates = bill.getDateWidget();
        // Clicking a date changes getCurrentDay, which the time-shift URL below includes.
        dates.getChildAt(dates.getChildCount() - 2).performClick();
        PlayBillItem item = (PlayBillItem) bill.billListAdapter.getItem(0);
        // The time-shift URL is the live path with begin=<day><programme begin>&len=<length>,
        // registered through media so the player can play it.
        String timeShift = media("ch16_0_STD.m3u8?begin=" + dates.getCurrentDay() + item.begin + "&len=" + item.timeLen);
        ListView rows = child(bill, ListView.class);
        // performItemClick needs a row view, so a new one is taken from the adapter for position
        // 0.
        rows.performItemClick(bill.billListAdapter.getView(0, null, rows), 0, 0);
        // Playing a bill item switches the screen out of live mode: flags is cleared, the seek bar
        // is enabled and the return-to-live button is shown.
        waitPlaying(timeShift);
        assertFalse(LiveDetailActivity.flags);
        assertEquals(View.VISIBLE, goLive.getVisibility());
        assertTrue(seekBar.isEnabled());

        // Tapping return-to-live plays the live URL again and restores every live-mode state
        // checked above.
        goLive.performClick();
        waitPlaying(live);
        assertTrue(LiveDetailActivity.flags);
        assertEquals(View.GONE, goLive.getVisibility());
        assertFalse(seekBar.isEnabled());
    }

    @Test
    public void liveStreamThatEndsShowsTheFinishedTip() {
        String live = base + "/media/ch16_0_STD.m3u8";
        // This stream lasts only 3000 ms, so after 4000 ms of simulated time it has ended.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(live), new ShadowMediaPlayer.MediaInfo(3000, 0));
        LiveDetailActivity a = openChannel("湖南卫视");
        waitPlaying(live);
        BillWidget bill = child((ViewGroup) a.findViewById(R.id.live_watch_layout), BillWidget.class);
        // Waiting for the bill first keeps its loading from being part of the timed period.
        waitFor("the bill", () -> bill.billListAdapter.getCount() > 0);
        Device.letTimePass(4000);
        assertEquals("播放完成,点击重新播放", ((TextView) a.findViewById(R.id.player_loading)).getText().toString());
    }

    @Test
    public void channelPickedInThePlayerGetsItsOwnBillInThePlayer() {
        media("ch16_0_STD.m3u8");
        String other = media("ch15_0_STD.m3u8");
        LiveDetailActivity a = openChannel("湖南卫视");
        PlayerWidget w = (PlayerWidget) a.findViewById(R.id.playerWidget);
        BillWidget below = child((ViewGroup) a.findViewById(R.id.live_watch_layout), BillWidget.class);
        // The player holds a BillWidget of its own, separate from the one below it, and the first
        // match found is used.
        BillWidget inPlayer = Device.find(w, BillWidget.class).get(0);
        waitFor("the bills", () -> below.billListAdapter.getCount() > 0 && inPlayer.billListAdapter.getCount() > 0);
        // A snapshot of the old bill, so the test can tell when the bill below has changed.
        String before = bills(below);

        a.findViewById(R.id.mc_btn_channel).performClick();
        ListView channels = (ListView) w.findViewById(R.id.channel_list);
        waitFor("the channel list", () -> channels.getAdapter() != null && channels.getAdapter().getCount() > 0);
        int pick = 0;
        while (!"广东卫视".equals(((FilmItem) channels.getAdapter().getItem(pick)).film_name)) pick++;
        channels.performItemClick(channels.getAdapter().getView(pick, null, channels), pick, 0);
        waitPlaying(other);
        // The bill below must change first; then the player's bill must match it, since both
        // widgets follow the channel picked here.
        waitFor("the new channel's bill below", () -> !bills(below).equals(before));
        waitFor("the new channel's bill in the player", () -> bills(inPlayer).equals(bills(below)));
    }

    /**
     * Joins each row's desc with '|' so that two bills can be compared as a single string.
     */
    private static String bills(BillWidget bill) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < bill.billListAdapter.getCount(); i++) {
            names.append(((PlayBillItem) bill.billListAdapter.getItem(i)).desc).append('|');
        }
        return names.toString();
    }

    @Test
    public void collectAsksLoginThenFavouritesListAndDeleteTheChannel() {
        media("ch16_0_STD.m3u8");
        LiveDetailActivity a = openChannel("湖南卫视");
        View collect = a.findViewById(R.id.live_detail_store_layout);
        collect.performClick();
        // Collecting while logged out starts LoginActivity for a result, which is read here
        // instead of being launched.
        Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity la = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((TextView) la.findViewById(R.id.login_account_text)).setText("13800000000");
        ((TextView) la.findViewById(R.id.login_password_text)).setText("123456");
        la.findViewById(R.id.login_btn).performClick();
        waitFor("login", () -> GlobalLogic.getInstance().isUserLoginedByUserId());
        // Runs four seconds of delayed main-looper work after login, before the result is handed
        // back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Passes the login screen's result intent back to the detail screen with result code 123.
        shadowOf(a).receiveResult(login, 123, shadowOf(la).getResultIntent());

        collect.performClick();
        // The toast is shown asynchronously, so the test polls until the latest toast carries the
        // success text.
        waitFor("collect", () -> "频道收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.collect_selected,
                shadowOf(a.findViewById(R.id.live_detail_collect).getBackground()).getCreatedFromResId());
        // Closing the detail screen leaves the main screen, whose Live tab lists the favourites.
        a.finish();

        // The Live tab's favourites: the channel, under H, with a delete badge in edit mode.
        main.findViewById(R.id.live_collect).performClick();
        // The grid is looked up again on each poll because it may not exist or be visible until
        // the favourites load.
        waitFor("the favourites", () -> {
            StickyGridHeadersGridView g = (StickyGridHeadersGridView) main.findViewById(R.id.live_collect_grid);
            return g != null && g.getAdapter().getCount() > 0 && g.getVisibility() == View.VISIBLE;
        });
        StickyGridHeadersGridView grid = (StickyGridHeadersGridView) main.findViewById(R.id.live_collect_grid);
        // The index has a single letter, so the only collected channel sits under that one letter.
        assertEquals(1, ((ListView) main.findViewById(R.id.alphaList)).getAdapter().getCount());
        assertEquals("H", ((ListView) main.findViewById(R.id.alphaList)).getAdapter().getItem(0));
        TextView edit = (TextView) main.findViewById(R.id.live_collect_edit);
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        // The view checked is the one at the position equal to the column count, and it holds the
        // delete badge.
        int cell = grid.getNumColumns();
        LiveCollectItemView item = child((ViewGroup) grid.getAdapter().getView(cell, null, grid), LiveCollectItemView.class);
        assertEquals(View.VISIBLE, item.delView.getVisibility());
        item.delView.performClick();
        // Deleting needs the confirmation dialog's OK; the collect record is gone right after that
        // tap.
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dailog_ok).performClick();
        assertFalse(UserCPLLogic.getInstance().isCollectExists("ch16"));
        // Lets the grid refresh and the collect list reload before the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the emptied favourites", () -> grid.getVisibility() == View.VISIBLE
                && UserCPLLogic.getInstance().isCollectListReady());
        assertEquals(0, grid.getAdapter().getCount());
        // Leaves the user logged out, the same state that setUp creates.
        GlobalLogic.getInstance().userLogout();
    }
}
