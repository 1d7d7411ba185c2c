/*
 * Checks the radio flow from the main screen to playback: it starts the EPG server, opens the Live
 * tab through helpers shared with LiveFragmentTest, and switches to the radio grid. It then taps
 * one channel and builds BroadcastDetailActivity from the intent that tap produced, since the tap
 * only records the start. The stream URL, the playing state and the play/pause icon are checked
 * after each toggle.
 */
package com.dalnorix.gxtv;

import static com.dalnorix.gxtv.fragment.LiveFragmentTest.channels;
import static com.dalnorix.gxtv.fragment.LiveFragmentTest.grid;
import static com.dalnorix.gxtv.fragment.LiveFragmentTest.openLiveTab;
import static com.dalnorix.gxtv.fragment.LiveFragmentTest.tapChannel;
import static com.dalnorix.gxtv.fragment.LiveFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalnorix.host.EpgServer;
import com.ei.app.application.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The 广播 tab lists the radio channels; a channel opens the radio player, which plays its stream
 * and pauses and resumes it.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastDetailActivityTest {

    @Test
    public void radioChannelPlaysPausesAndResumes() {
        String n1 = EpgServer.start();
        String base = n1.substring(0, n1.indexOf('/', "http://".length()));
        // The preference must be saved before openLiveTab starts MainActivity, so that it is
        // already in place when the main screen reads it.
        App.savePreference("START_APP_GUIDE", "1");
        MainActivity main = openLiveTab();
        main.findViewById(R.id.live_local_broadcast).performClick();
        // The grid fills asynchronously, so the test polls until the five radio channels are
        // present before tapping one of them.
        waitFor("the radio grid", () -> channels(grid(main)).size() == 5);
        Intent intent = tapChannel(main, grid(main), "中国之声");
        // tapChannel hands back the intent that was started rather than a running screen, so the
        // activity is built from that intent on the next line.
        assertEquals(BroadcastDetailActivity.class.getName(), intent.getComponent().getClassName());

        BroadcastDetailActivity a = Robolectric.buildActivity(BroadcastDetailActivity.class, intent).setup().get();
        assertEquals("中国之声", ((TextView) a.findViewById(R.id.tvChannelName)).getText().toString());
        VideoView radio = (VideoView) a.findViewById(R.id.vvBroadcast);
        // Playback starts asynchronously after setup, so the URL and icon checks must wait until
        // the VideoView reports that it is playing.
        waitFor("the stream", () -> radio.isPlaying());
        // The media path is resolved against the server's host, not against the full EPG URL that
        // start returned.
        assertEquals(base + "/media/fm01_0_STD.m3u8", shadowOf(radio).getVideoURIString());
        ImageView playOrPause = (ImageView) a.findViewById(R.id.ivPlayOrPause);
        // getCreatedFromResId identifies which drawable the button shows: the pause icon is shown
        // while the stream plays.
        assertEquals(R.drawable.broadcast_pause, shadowOf(playOrPause.getDrawable()).getCreatedFromResId());

        // Each click toggles both the playback and the icon, so two clicks must return to the
        // starting state.
        playOrPause.performClick();
        assertFalse(radio.isPlaying());
        assertEquals(R.drawable.broadcast_play, shadowOf(playOrPause.getDrawable()).getCreatedFromResId());
        playOrPause.performClick();
        assertTrue(radio.isPlaying());
        assertEquals(R.drawable.broadcast_pause, shadowOf(playOrPause.getDrawable()).getCreatedFromResId());
    }
}
