/*
 * Pushes a playing film from the VOD detail screen to a TV box peer and controls the box from the
 * phone. The test starts the EPG server, registers the film's media info, and runs the app's start
 * requests from VodDetailActivityTest.startApp. It then turns multi-screen on and waits for the
 * box to be discovered before opening the screen. Its own waitFor sleeps real time in 50 ms steps
 * and advances the main looper by the same amount, so the box and server threads and the app's
 * posted work move together; pass() builds a fixed real-time wait on top of it.
 */
package com.dalnorix.gxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalmenia.widget.player.PlayerWidget;
import com.dalmenia.widget.player.SysMediaPlayer;
import com.dalnorix.gxtv.widget.MultiScreenListWidget;
import com.dalnorix.host.EpgServer;
import com.dalnorix.host.TvBoxPeer;
import com.ei.app.application.App;
import com.tordefen.multiscreen.mid.DeviceInfo;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VodProjectionTest {
    /**
     * 118 minutes is 7080000 ms; a seek to progress 500 of 1000 lands at 3540000 ms, which is
     * 00:59:00.
     */
    private static final int DURATION_MS = 118 * 60 * 1000;

    /**
     * In the player the multi-screen button pushes the playing film to the TV box; the seek bar,
     * pause and play then drive the box, whose state and position show on the phone; leaving
     * projection plays on the phone from the box's position.
     */
    @Test
    public void pushToTvBoxThenControlItAndComeBack() throws Exception {
        String n1 = EpgServer.start();
        // Same URL shape that VodDetailActivityTest.media builds: the server's scheme, host and
        // port plus the stream path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(n1.substring(0, n1.indexOf('/', "http://".length()))
                + "/media/mv01_0_STD.m3u8"), new ShadowMediaPlayer.MediaInfo(DURATION_MS, 0));
        VodDetailActivityTest.startApp();
        App.savePreference("multiscreen_set", "1"); // switched on on the multi-screen page
        // Discovery can take a few seconds, so the list is polled until it holds the box's id.
        waitFor(() -> hasBox(App.getInstance().getMultiScreeHelper().getDevicesList()), 8000);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VodDetailActivity.class)
                .putExtra("package_id", "vod_movie").putExtra("category_id", "3001")
                .putExtra("video_id", "mv01").putExtra("video_type", 0).putExtra("cp_name", "cp_hy");
        VodDetailActivity activity = Robolectric.buildActivity(VodDetailActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        PlayerWidget widget = (PlayerWidget) activity.findViewById(R.id.playerWidget);
        waitFor(() -> widget.getVisibility() == View.VISIBLE, 8000);
        SurfaceView surface = (SurfaceView) widget.getAbsMediaPlayer();
        // Robolectric creates no surface, so each callback is told by hand.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
            cb.surfaceCreated(surface.getHolder());
        SysMediaPlayer player = (SysMediaPlayer) surface;
        waitFor(player::isPlaying, 8000);
        waitFor(player::isPlaying, 8000);

        View castButton = activity.findViewById(R.id.mc_btn_multiScreen);
        assertEquals(View.VISIBLE, castButton.getVisibility());
        castButton.performClick();
        idle();
        // The device list is the first child of the MultiScreenListWidget found in the window.
        ListView boxes = (ListView) ((ViewGroup) find(root, v -> v instanceof MultiScreenListWidget)).getChildAt(0);
        assertEquals(TvBoxPeer.NAME, ((TextView) boxes.getChildAt(0)).getText().toString());
        boxes.performItemClick(boxes.getChildAt(0), 0, 0);
        idle();
        // Once the box is picked, the phone's own player stops.
        assertTrue(!player.isPlaying());
        TextView connectState = (TextView) activity.findViewById(R.id.connect_state_text);
        waitFor(() -> ("已连接到" + TvBoxPeer.NAME).equals(connectState.getText().toString()), 5000);

        // Seek bar to the middle: the box jumps to 59:00 and the phone shows where the box is.
        SeekBar bar = (SeekBar) activity.findViewById(R.id.mc_seekbar);
        // The listener is driven directly, in the order a drag would drive it: start tracking, set
        // the progress, stop tracking.
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        bar.setProgress(500);
        seek.onStopTrackingTouch(bar);
        TextView timeLeft = (TextView) activity.findViewById(R.id.mc_tv_timeleft);
        waitFor(() -> timeLeft.getText().toString().startsWith("00:59:0"), 8000);
        // Each progress step is about 7 s of the film, so allowing up to 502 lets the box move on
        // by about 14 s.
        assertTrue(bar.getProgress() >= 500 && bar.getProgress() <= 502);
        View playButton = activity.findViewById(R.id.mc_bt_play);
        // The pause icon shows while the box plays.
        assertEquals(R.drawable.pause_btn_select, shadowOf(playButton.getBackground()).getCreatedFromResId());

        // Pause goes to the box: it reports "pause" and its position stops.
        playButton.performClick();
        waitFor(() -> shadowOf(playButton.getBackground()).getCreatedFromResId() == R.drawable.play_btn_select, 5000);
        // The first wait lets the pause settle; the two samples taken 2 s apart must then match.
        pass(2500);
        String pausedAt = timeLeft.getText().toString();
        pass(2000);
        assertEquals(pausedAt, timeLeft.getText().toString());
        assertEquals(R.drawable.play_btn_select, shadowOf(playButton.getBackground()).getCreatedFromResId());

        // Play goes to the box: it reports "play" and its position moves on.
        playButton.performClick();
        // Both conditions are required: the pause icon must come back and the time must move on.
        waitFor(() -> shadowOf(playButton.getBackground()).getCreatedFromResId() == R.drawable.pause_btn_select
                && !pausedAt.equals(timeLeft.getText().toString()), 6000);

        // Leaving projection: the phone plays again, from the box's position.
        activity.findViewById(R.id.mc_btn_change_style).performClick();
        idle();
        assertTrue(player.isPlaying());
        // The phone resumes from at least the middle, where the box was sent.
        assertTrue(player.getCurrentPosition() >= DURATION_MS / 2);
        assertEquals(View.GONE, connectViewVisibility(connectState));
    }

    private static int connectViewVisibility(View v) {
        // Climbs from the view through every View ancestor; any ancestor that is GONE hides it,
        // and the walk stops at a parent that is not a View.
        for (View p = v; p != null && p.getParent() instanceof View; p = (View) p.getParent())
            if (p.getVisibility() == View.GONE)
                return View.GONE;
        return View.VISIBLE;
    }

    private static boolean hasBox(List<DeviceInfo> devices) {
        // A null list counts as no box.
        if (devices != null)
            for (DeviceInfo d : devices)
                if (TvBoxPeer.ID.equals(d.getDeviceId()))
                    return true;
        return false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Real time passes for the box and the service; the app's clock follows it. */
    private static void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            // Fails once the real-time budget runs out.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            // Keeps Robolectric's paused clock in step with the real sleep, so the app's timed
            // work keeps firing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void pass(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // The extra second of budget keeps the inner timeout from firing before end is reached.
        waitFor(() -> System.currentTimeMillis() >= end, ms + 1000);
    }

    private static View find(View v, Predicate<View> p) {
        // Pre-order and depth-first; the first match wins.
        if (p.test(v))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), p);
                if (f != null)
                    return f;
            }
        return null;
    }
}
