package com.dalnorix.gxtv.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dalnorix.core.epgapi.Api;
import com.dalnorix.gxtv.MainActivity;
import com.dalnorix.gxtv.R;
import com.dalnorix.host.Device;
import com.ei.app.application.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

	@Test
	public void loadsTheMenuPageOfHomeWithTheSuffix() {
		App.savePreference("START_APP_GUIDE", "start_app");
		MainActivity main = Device.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// Home, made first, has found the menu's page (and told it) before the tab opens.
		assertTrue(Device.waitFor(() -> App.getPreference("webUrl").isEmpty() && HomeFragment.url != null
				&& main.getSupportFragmentManager().findFragmentByTag("home") != null, 10000));
		Device.letTimePass(500);

		Device.tap(main, "发现");
		String url = shadowOf((WebView) main.findViewById(R.id.discover_webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://127.0.0.1:"));
		assertTrue(url, url.endsWith("/web/discover.html?" + Api.getSuffix()));
		assertEquals(url, App.getPreference("webUrl"));
	}
}
