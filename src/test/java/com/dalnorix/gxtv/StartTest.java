/*
 * Checks the app's start-up paths: the launcher splash, the first-run guide and quitting with the
 * back key. Device starts activities, advances simulated time, taps views by their text and
 * collects views by type. The screens under test read START_APP_GUIDE, so each test sets it or
 * leaves it unset before it starts MainActivity.
 */
package com.dalnorix.gxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.dalnorix.gxtv.fragment.LiveFragment;
import com.dalnorix.gxtv.widget.NaviButton;
import com.dalnorix.host.Device;
import com.ei.app.application.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private MainActivity startMain() {
		return Device.start(new Intent(context, MainActivity.class));
	}

	@Test
	public void launcherGoesFromSplashToMainWithFourTabsLiveFirst() {
		// The launcher intent comes from the package manager, so this test starts the app the way
		// the device launcher does.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity splash = Device.start(launch);
		assertTrue(Device.shownTexts(splash).contains("版本：" + App.getInstance().getVersion()));

		// "No update" keeps the splash up for 4 s.
		Device.letTimePass(3000);
		// The next screen must not have started at 3000 ms, and must have started by 4500 ms.
		assertNull(Device.next(splash));
		Device.letTimePass(1500);
		Activity main = Device.next(splash);
		assertTrue(main instanceof MainActivity);
		assertTrue(splash.isFinishing());

		List<NaviButton> buttons = Device.find(main.findViewById(R.id.content), NaviButton.class);
		assertEquals(4, buttons.size());
		TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
		assertEquals("live", tabHost.getCurrentTabTag());
		assertTrue(((MainActivity) main).getSupportFragmentManager().findFragmentByTag("live") instanceof LiveFragment);

		// The labels map by index to the tab tags, and the last tap returns to the Live tab.
		String[] names = {"精选", "发现", "账户", "直播/广播"}, tags = {"home", "discover", "account", "live"};
		for (int i = 0; i < names.length; i++) {
			Device.tap(main, names[i]);
			assertEquals(tags[i], tabHost.getCurrentTabTag());
		}
	}

	@Test
	public void firstRunGuidePlaysThreeClipsThenEnters() {
		// Each of the three guide clips is registered as lasting 3000 ms.
		Device.canPlayRaw(context, 3000, R.raw.ad_a, R.raw.ad_b, R.raw.ad_c);
		MainActivity main = startMain();
		// Surfaces are created as they would be on a device, so the guide clips can start.
		Device.createSurfaces(main);
		SurfaceView surface = Device.find(main.findViewById(R.id.main_layout), SurfaceView.class).get(0);

		// A swipe while a clip plays is not taken.
		Device.letTimePass(1000);
		// This swipe happens at 1000 ms, in the middle of the first clip, so it is ignored.
		Device.swipeLeft(surface);
		for (int clip = 0; clip < 2; clip++) {
			// Each wait of 3100 ms passes the end of a clip, and the swipe after it moves to the
			// next clip.
			Device.letTimePass(3100);
			assertFalse(Device.shownTexts(main).contains("马上体验"));
			Device.swipeLeft(surface);
		}
		Device.letTimePass(3100);
		// The enter button only appears after the third clip has ended.
		assertTrue(Device.shownTexts(main).contains("马上体验"));

		Device.tap(main, "马上体验");
		// A surface that has been detached from its parent counts as gone.
		assertEquals(View.GONE, surface.getParent() == null ? View.GONE : View.VISIBLE);
		assertEquals("start_app", App.getPreference("START_APP_GUIDE"));
		// The guide is now marked as seen, so a fresh main screen shows no guide surface.
		assertTrue(Device.find(startMain().findViewById(R.id.main_layout), SurfaceView.class).isEmpty());
	}

	@Test
	public void backTwiceWithin800msQuits() {
		App.savePreference("START_APP_GUIDE", "start_app");
		MainActivity main = startMain();

		main.onBackPressed();
		// The first back press only warns with a toast.
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());

		// Too slow: the first press has lapsed, this one only warns again.
		Device.letTimePass(900);
		// 900 ms is more than 800, so this press counts as a new first press.
		main.onBackPressed();
		assertFalse(main.isFinishing());

		// 300 ms after the last press is within 800, so the app quits.
		Device.letTimePass(300);
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
