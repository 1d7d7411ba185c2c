/*
 * Drives HotActivity, a screen showing one web page given as the "url" intent extra. One test
 * loads a page from the EPG server and then leaves through the return button and the close button.
 * The other test points at an address where the load fails and checks that the error view replaces
 * the page, and that tapping the error view reloads the page without closing the screen.
 */
package com.dalnorix.gxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dalnorix.host.Device;
import com.dalnorix.host.EpgServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HotActivityTest {

	/**
	 * Device.start launches the intent and returns the activity it created, so each call gives a
	 * new, unfinished screen.
	 */
	private Activity open(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotActivity.class).putExtra("url", url);
		return Device.start(intent);
	}

	@Test
	public void showsThePageAndBackOrCloseLeave() {
		String url = EpgServer.start().replaceFirst("/[^/]*$", "/web/activity.html");
		Activity hot = open(url);
		WebView web = (WebView) hot.findViewById(R.id.hot_activity_webview);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// The progress bar is hidden only after the WebView has finished loading, so its GONE
		// state can only be checked after loadWebPages.
		Device.loadWebPages(hot);
		assertEquals(View.GONE, hot.findViewById(R.id.circularTextProgressbar).getVisibility());

		hot.findViewById(R.id.hot_activity_return).performClick();
		assertTrue(hot.isFinishing());
		// The first screen is already finishing, so a new one is opened to test the close button
		// on its own.
		Activity again = open(url);
		again.findViewById(R.id.hot_activity_title_close).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void aPageThatFailsShowsTheErrorViewAndATapReloads() {
		// The test asserts the error view for this address, so the load at this host and port is
		// expected to fail.
		String url = "http://127.0.0.1:1/web/activity.html";
		Activity hot = open(url);
		Device.loadWebPages(hot);
		View error = hot.findViewById(R.id.errorLoading);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(View.GONE, hot.findViewById(R.id.hot_activity_webview).getVisibility());

		// A tap on the error view retries the load: the error view is hidden, the page and the
		// progress bar are shown again, and the screen stays open.
		error.performClick();
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(View.VISIBLE, hot.findViewById(R.id.hot_activity_webview).getVisibility());
		assertEquals(View.VISIBLE, hot.findViewById(R.id.circularTextProgressbar).getVisibility());
		assertFalse(hot.isFinishing());
	}
}
