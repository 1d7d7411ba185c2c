/*
 * Drives the multi-screen console activity and reads each result from the latest toast. One test
 * types TvBoxPeer.ID as the target, waits for the helper's device list to fill, then sends push,
 * play and get-state requests and checks each answer; the other sends play to the default id and
 * waits for the "TimeOut" toast. waitFor wraps Device.waitFor and puts the last toast in the
 * failure message.
 */
package com.tordefen.multiscreen.ui;

import com.dalnorix.host.Device;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnorix.host.TvBoxPeer;
import com.ei.app.application.App;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The console sends requests to the id typed in and shows what the box answers. */
    @Test
    public void consoleShowsTheBoxAnswers() throws Exception {
        MainActivity console = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The console shows its own id as 11111.
        assertEquals("11111", ((TextView) console.findViewById(R.id.my_devices_id)).getText().toString());
        ((EditText) console.findViewById(R.id.sendDeviceId)).setText(TvBoxPeer.ID);
        // Requests are sent only after the helper knows at least one device; the wait allows up to
        // 5000 ms.
        waitFor(() -> App.getInstance().getMultiScreeHelper().getDevicesList().size() > 0, 5000);

        console.findViewById(R.id.push).performClick();
        // String.valueOf turns a missing toast into "null", so the check never calls startsWith on
        // null.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("RspPush:"), 5000);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("RspCode: ok"));

        console.findViewById(R.id.play).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("RspPlay:"), 5000);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("RspCode: ok RspCode: none"));

        console.findViewById(R.id.get_state).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("RspGetState:"), 5000);
        // The pattern accepts a PlayedTime of 20, 21 or 22.
        assertTrue(ShadowToast.getTextOfLatestToast(),
                ShadowToast.getTextOfLatestToast().matches(".*RspCode: ok PlayState: play PlayedTime: 2[0-2]"));
    }

    /** A request nobody answers (the default id 12345) ends in the service's timeout broadcast. */
    @Test
    public void requestWithNoAnswerTimesOut() throws Exception {
        MainActivity console = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs startup tasks before the tap, so the request is sent from a fully set up console.
        idle();

        console.findViewById(R.id.play).performClick();
        // Up to 12000 ms is allowed for the timeout toast to appear.
        waitFor(() -> "TimeOut".equals(ShadowToast.getTextOfLatestToast()), 12000);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done, long ms) {
        assertTrue("timed out; last toast " + ShadowToast.getTextOfLatestToast(), Device.waitFor(done, ms));
    }
}
