/*
 * Exercises the Home tab of MainActivity against the local EPG server. openHome starts the app
 * through Device and taps the tab. Rows are read by building each item view from the list adapter,
 * and clickRow clicks a row's poster and returns the intent the activity started. setOnline
 * rewrites the shadow ConnectivityManager's network info, so tests can start offline and come back
 * online; DiscoverFragmentTest uses it too.
 */
package com.dalnorix.gxtv.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.gxtv.HotActivity;
import com.dalnorix.gxtv.LiveDetailActivity;
import com.dalnorix.gxtv.MainActivity;
import com.dalnorix.gxtv.R;
import com.dalnorix.gxtv.SearchResultActivity;
import com.dalnorix.gxtv.VodDetailActivity;
import com.dalnorix.host.Device;
import com.ei.app.application.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private MainActivity openHome() {
		App.savePreference("START_APP_GUIDE", "start_app");
		MainActivity main = Device.start(new Intent(context, MainActivity.class));
		Device.tap(main, "精选");
		return main;
	}

	private static ListView rows(MainActivity main) {
		return (ListView) main.findViewById(R.id.home_listview);
	}

	private static boolean hasRows(MainActivity main) {
		ListAdapter adapter = rows(main).getAdapter();
		return adapter != null && adapter.getCount() > 0;
	}

	private static Intent clickRow(MainActivity main, int position) {
		ListView list = rows(main);
		// A fresh row view from the adapter, so rows outside the visible area can be clicked too.
		View row = list.getAdapter().getView(position, null, list);
		row.findViewById(R.id.live_item_poster).performClick();
		// Returns null when the click started nothing; the intent is taken off Robolectric's
		// queue, so the next call sees only its own.
		return shadowOf(main).getNextStartedActivity();
	}

	static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		NetworkInfo.DetailedState detail = online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
		// Wi-Fi and mobile are set alike, so whichever type the app checks reports the same state.
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			// The available flag stays true even offline; the change is carried by the state and
			// the detailed state.
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(detail, type, 0, true, state));
		}
	}

	@Test
	public void showsTheRecommendedRowsAndOpensEachAction() {
		MainActivity main = openHome();
		assertTrue(Device.waitFor(() -> hasRows(main), 10000));
		ListView list = rows(main);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_image_description)).getText().toString());
		}
		// Six rows in this order; the test then clicks rows 0, 1, 4 and 5.
		assertEquals(Arrays.asList("新闻联播", "大江东去", "星际迷航者", "一周新闻", "湖南卫视 动物世界", "精彩活动"), names);

		Intent live = clickRow(main, 0);
		assertEquals(LiveDetailActivity.class.getName(), live.getComponent().getClassName());
		// A live row passes the whole FilmItem as a serializable extra, while a VOD row passes
		// separate string extras.
		assertEquals("ch01", ((FilmItem) live.getSerializableExtra("film_item")).video_id);

		Intent vod = clickRow(main, 1);
		assertEquals(VodDetailActivity.class.getName(), vod.getComponent().getClassName());
		assertEquals("tv01", vod.getStringExtra("video_id"));
		assertEquals("vod_tv", vod.getStringExtra("package_id"));
		assertEquals("4001", vod.getStringExtra("category_id"));

		// The fifth row opens a search by name and id.
		Intent search = clickRow(main, 4);
		assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("动物世界", search.getStringExtra("name"));
		assertEquals("ch16", search.getStringExtra("video_id"));

		Intent web = clickRow(main, 5);
		assertEquals(HotActivity.class.getName(), web.getComponent().getClassName());
		// The last row opens a web page from a URL extra.
		assertTrue(web.getStringExtra("url").endsWith("/web/activity.html"));
	}

	@Test
	public void pullingDownReloadsTheRows() {
		MainActivity main = openHome();
		assertTrue(Device.waitFor(() -> hasRows(main), 10000));
		TextView state = (TextView) main.findViewById(R.id.pull_to_refresh_text);
		TextView updated = (TextView) main.findViewById(R.id.pull_to_refresh_updated_at);

		// During the refresh the state label shows the refreshing text; once the update time
		// appears, the label returns to the pull prompt and the rows remain.
		Device.dragDown(main, rows(main));
		assertEquals("正在刷新…", state.getText().toString());
		assertTrue(Device.waitFor(() -> updated.getText().toString().startsWith("最近更新："), 10000));
		assertEquals("下拉刷新", state.getText().toString());
		assertTrue(hasRows(main));
	}

	@Test
	public void offlineShowsTheErrorViewAndATapRetries() {
		setOnline(false);
		MainActivity main = openHome();
		View error = main.findViewById(R.id.errorLoading);
		assertEquals(View.VISIBLE, error.getVisibility());

		// A retry tap while still offline leaves the error view up.
		error.performClick();
		assertEquals(View.VISIBLE, error.getVisibility());

		setOnline(true);
		error.performClick();
		// Back online, the next tap hides the error view at once, and the rows load afterwards.
		assertEquals(View.GONE, error.getVisibility());
		assertTrue(Device.waitFor(() -> hasRows(main), 10000));
	}
}
