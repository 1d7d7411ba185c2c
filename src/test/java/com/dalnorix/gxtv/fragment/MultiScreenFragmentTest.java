/*
 * Opens the multi-screen page of MainActivity from its title bar icon and checks it end to end:
 * the phone's Wi-Fi info is given a loopback address first, then the page's device name, address
 * and switch are read, the test waits in real time for the device list to fill with the TvBoxPeer
 * row, picks that row and finally turns the switch off. The page's choices are read back from the
 * "multiscreen_set" and "device_id" preferences. idle runs what the main looper has queued, and
 * waitFor polls until a condition holds.
 */
package com.dalnorix.gxtv.fragment;

import com.dalnorix.host.Device;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnorix.gxtv.MainActivity;
import com.dalnorix.gxtv.R;
import com.dalnorix.gxtv.widget.SwitchButton;
import com.dalnorix.host.TvBoxPeer;
import com.ei.app.application.App;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class MultiScreenFragmentTest {

    /** The title bar icon opens 多屏互动: this phone's name and address, the switch, the TV box found on the network, pick it. */
    @Test
    public void titleIconOpensPageThatFindsAndPicksTheTvBox() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        App.savePreference("START_APP_GUIDE", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The icon is matched by the drawable resource its background was created from; find
        // returns the first such ImageView in depth-first order, or null.
        View icon = find(main.getWindow().getDecorView(), v -> v instanceof ImageView && v.getBackground() != null
                && shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.multi_screen_icon);
        assertNotNull("multi-screen icon in the title bar", icon);
        icon.performClick();
        // Runs the tasks the click posted, so the page's views exist before they are looked up.
        idle();

        assertEquals(Build.MODEL, ((TextView) main.findViewById(R.id.multiscreen_device_name)).getText().toString());
        assertEquals("127.0.0.1", ((TextView) main.findViewById(R.id.mulitscreen_ip)).getText().toString());
        SwitchButton onOff = (SwitchButton) main.findViewById(R.id.mulitscreen_switch);
        assertTrue(onOff.isChecked());
        // Opening the page leaves the switch checked and stores "1" under multiscreen_set.
        assertEquals("1", App.getPreference("multiscreen_set"));

        final ListView list = (ListView) main.findViewById(R.id.mulitscreen_list);
        // The row comes only after discovery has had real time; Device.waitFor idles the looper
        // between 10 ms sleeps, for up to 8000 ms.
        waitFor(() -> list.getChildCount() > 0, 8000);
        View row = list.getChildAt(0);
        assertEquals(TvBoxPeer.NAME, ((TextView) row.findViewById(R.id.device_id)).getText().toString());
        assertEquals(R.drawable.device_tv, shadowOf(row.findViewById(R.id.device_img).getBackground()).getCreatedFromResId());

        // Position 0 is also passed as the row id.
        list.performItemClick(row, 0, 0);
        idle();
        assertEquals(TvBoxPeer.ID, App.getPreference("device_id"));
        // The row is read again from the list after the tap, and its check background must now be
        // device_checked_bg.
        assertEquals(R.drawable.device_checked_bg,
                shadowOf(list.getChildAt(0).findViewById(R.id.device_check_bg).getBackground()).getCreatedFromResId());

        onOff.performClick();
        idle();
        assertFalse(onOff.isChecked());
        // Switching off stores "0" and hides the device list as GONE.
        assertEquals("0", App.getPreference("multiscreen_set"));
        assertEquals(View.GONE, list.getVisibility());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Device.waitFor returns false on timeout instead of throwing, so this assertion is what turns
     * a timeout into a test failure.
     */
    private static void waitFor(BooleanSupplier done, long ms) {
        assertTrue("timed out", Device.waitFor(done, ms));
    }

    /**
     * Pre-order search: the view itself is tested before its children, and the first match found
     * is returned; null when nothing matches.
     */
    private static View find(View v, java.util.function.Predicate<View> p) {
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
