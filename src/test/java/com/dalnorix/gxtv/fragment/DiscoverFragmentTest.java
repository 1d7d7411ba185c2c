/*
 * Checks which URL the Discover tab's web view loads, and when, by starting the app through Device
 * and tapping tabs by their labels. Each test expects a URL on the local server that ends in the
 * discover page path plus Api.getSuffix(). Once loaded, that URL is stored in the webUrl
 * preference. One test also toggles the network through HomeFragmentTest.setOnline.
 */
package com.dalnorix.gxtv.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.gxtv.MainActivity;
import com.dalnorix.gxtv.R;
import com.dalnorix.host.Device;
import com.ei.app.application.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

	@Test
	public void firstRunLoadsTheMenuPageFromTheLiveTabBeforeHomeWasOpened() {
		// Clears the URL that HomeFragment holds statically, so the page has to come from the live
		// tab.
		HomeFragment.url = null;
		App.savePreference("START_APP_GUIDE", "start_app");
		Context context = RuntimeEnvironment.getApplication();
		// Starting from the launch intent means the splash screen runs first and hands over to the
		// main screen after 4.5 s.
		Activity splash = Device.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		Device.letTimePass(4500);
		Activity main = Device.next(splash);
		// The Discover tab is tapped only once the metadata groups from the start requests are
		// present.
		assertTrue(Device.waitFor(() -> GlobalLogic.getInstance().getN3A3MetaGroups() != null, 10000));

		Device.tap(main, "发现");
		String url = shadowOf((WebView) main.findViewById(R.id.discover_webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://127.0.0.1:"));
		assertTrue(url, url.endsWith("/web/discover.html?" + Api.getSuffix()));
		assertEquals(url, App.getPreference("webUrl"));
	}

	@Test
	public void pageOpenedOfflineShowsWhenTheAppComesBackOnline() {
		App.savePreference("START_APP_GUIDE", "start_app");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		MainActivity main = controller.get();
		assertTrue(Device.waitFor(() -> GlobalLogic.getInstance().getN3A3MetaGroups() != null, 10000));
		// The network is off before the tab opens, so the error tip takes the web view's place.
		HomeFragmentTest.setOnline(false);
		Device.tap(main, "发现");
		View page = main.findViewById(R.id.discover_webview), tip = main.findViewById(R.id.errorLoading_tip);
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals(View.GONE, page.getVisibility());

		HomeFragmentTest.setOnline(true);
		// Back online, a pause and resume is enough to swap the tip for the loaded page.
		controller.pause().resume();
		assertEquals(View.GONE, tip.getVisibility());
		assertEquals(View.VISIBLE, page.getVisibility());
		assertTrue(shadowOf((WebView) page).getLastLoadedUrl().endsWith("/web/discover.html?" + Api.getSuffix()));
	}

	@Test
	public void loadsTheMenuPageOfHomeWithTheSuffix() {
		App.savePreference("START_APP_GUIDE", "start_app");
		MainActivity main = Device.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// Home finds the menu's page and tells it before the Discover tab was ever opened.
		Device.tap(main, "精选");
		ListView rows = (ListView) main.findViewById(R.id.home_listview);
		assertTrue(Device.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0, 10000));
		assertEquals("", App.getPreference("webUrl"));

		// Opening Discover afterwards loads the page that Home found and writes it to the
		// preference.
		Device.tap(main, "发现");
		String url = shadowOf((WebView) main.findViewById(R.id.discover_webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://127.0.0.1:"));
		assertTrue(url, url.endsWith("/web/discover.html?" + Api.getSuffix()));
		assertEquals(url, App.getPreference("webUrl"));
	}
}
