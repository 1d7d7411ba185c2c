/*
 * Drives search from the main screen: setup opens the search screen from the title bar, and each
 * test starts there. The helpers chain as the user does: search types a keyword and returns the
 * intent for the results screen, showResults builds that screen, and started reads from the queue
 * of activities the app has started. Results are checked page by page with simulated drags,
 * history is checked across restarts, and the keyword 9527 opens a server-address dialog. Because
 * saving the address calls System.exit, a temporary SecurityManager turns that exit into an
 * exception the test can catch.
 */
package com.dalnorix.gxtv;

import com.dalnorix.host.Device;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.gxtv.widget.PullToRefreshView;
import com.dalnorix.gxtv.widget.TitleWidget;
import com.ei.app.application.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/**
 * Search: from the title bar's search icon to hot words, history, programme results page by page,
 * and the server address dialog, against the EPG stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/**
	 * Kept so that the same search screen can be reopened to check what it has saved.
	 */
	private Intent searchIntent;
	/**
	 * The search screen in use, which box, search and open9527 act on.
	 */
	private SearchHistoryActivity history;

	/** The user starts the app (guide seen before), waits for the EPG and taps the search icon. */
	@Before
	public void openSearchFromTitleBar() {
		// Saving "start_app" before MainActivity starts is the state that the first-run guide sets
		// once it is finished.
		App.savePreference("START_APP_GUIDE", "start_app");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The title bar is only searched once the app interface has loaded.
		waitFor(() -> GlobalLogic.getInstance().isAppInterfaceReady());
		TitleWidget title = find(main.getWindow().getDecorView(), TitleWidget.class);
		((ViewGroup) title.getChildAt(1)).getChildAt(1).performClick();
		// started removes intents from the queue until it finds SearchHistoryActivity, so intents
		// started before it are dropped.
		searchIntent = started(main, SearchHistoryActivity.class);
		history = open(searchIntent);
	}

	@Test
	public void hotWordFillsTheBox() {
		GridView hot = (GridView) history.findViewById(R.id.search_hot_word_grid);
		waitFor(() -> hot.getVisibility() == View.VISIBLE);
		// Eight hot words; tapping one only fills the box and does not start a search.
		assertEquals(8, hot.getAdapter().getCount());
		hot.performItemClick(hot.getAdapter().getView(1, null, hot), 1, 1);
		assertEquals("大江东去", box().getText().toString());
		assertNull(shadowOf(history).getNextStartedActivity());
	}

	@Test
	public void emptyKeywordIsRefused() {
		// A keyword of spaces only counts as empty: a toast is shown, no screen starts and the
		// history stays hidden.
		box().setText("  ");
		history.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入要搜索的关键词", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(history).getNextStartedActivity());
		assertEquals(View.GONE, history.findViewById(R.id.search_history_grid).getVisibility());
	}

	@Test
	public void keywordWithResultsOverTwoPages() {
		SearchResultActivity result = showResults(search("新闻联播"));
		ListView list = (ListView) result.findViewById(R.id.search_live);
		waitFor(() -> list.getAdapter().getCount() > 0);
		// The first page holds ten results.
		assertEquals(10, list.getAdapter().getCount());
		// First hit: the first channel's 19:00 news, six days ago.
		View row = list.getAdapter().getView(0, null, list);
		Calendar first = Calendar.getInstance();
		// The expected date is built from the current day minus six, in the same "M月d日" pattern
		// that the row uses.
		first.add(Calendar.DAY_OF_MONTH, -6);
		assertEquals(new SimpleDateFormat("M月d日").format(first.getTime()) + " 19:00", text(row, R.id.live_time));
		assertEquals("新闻联播", text(row, R.id.live_play_name));
		assertEquals("CCTV-1 综合", text(row, R.id.live_TV));

		PullToRefreshView pull = (PullToRefreshView) result.findViewById(R.id.pull_live_view);
		// The list must be at its last row before an upward pull loads the next page, which makes
		// twenty rows.
		list.setSelection(9);
		idle();
		pull(pull, -1);
		waitFor(() -> list.getAdapter().getCount() > 10);
		assertEquals(20, list.getAdapter().getCount());
		// At the top, a downward pull reloads just the first page, back to ten rows.
		list.setSelection(0);
		idle();
		pull(pull, 1);
		waitFor(() -> list.getAdapter().getCount() == 10);

		// A tap on a result opens the channel's detail at that programme.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The detail intent carries the programme as a FilmItem, with begin_time given as HHmmss.
		Intent detail = started(result, LiveDetailActivity.class);
		FilmItem item = (FilmItem) detail.getSerializableExtra("film_item");
		assertEquals("ch01", item.video_id);
		assertEquals("新闻联播", item.tstv_title);
		assertEquals("190000", item.begin_time);
	}

	@Test
	public void keywordWithNoResultShowsNotFound() {
		SearchResultActivity result = showResults(search("没有这个节目"));
		View notFound = result.findViewById(R.id.notfind_everything);
		waitFor(() -> notFound.getVisibility() == View.VISIBLE);
		assertEquals(0, ((ListView) result.findViewById(R.id.search_live)).getAdapter().getCount());
		assertEquals(View.GONE, result.findViewById(R.id.circularTextProgressbar).getVisibility());
	}

	@Test
	public void historyKeptAcrossRestartAndCleared() {
		search("天气预报");
		search("今日说法");
		// The history screen is reopened from the same intent to show that both keywords were
		// saved, newest first.
		history.finish();
		history = open(searchIntent);
		GridView grid = (GridView) history.findViewById(R.id.search_history_grid);
		idle();
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("今日说法", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString().trim());
		assertEquals("天气预报", ((TextView) grid.getAdapter().getView(1, null, grid)).getText().toString().trim());

		// Clearing the history empties the grid and hides it, and a new screen still shows no
		// history.
		history.findViewById(R.id.search_clean).performClick();
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals(0, grid.getAdapter().getCount());
		history.finish();
		history = open(searchIntent);
		idle();
		assertEquals(View.GONE, history.findViewById(R.id.search_history_grid).getVisibility());
	}

	@Test
	public void key9527SavesTheServerAddress() {
		// The address in use, compared with what the dialog shows.
		String inForce = App.getPreference("URL_n1_a");
		Dialog dialog = open9527();
		assertEquals(inForce, server(dialog).getText().toString());
		dialog.findViewById(R.id.server_cancel_btn).performClick();
		assertFalse(dialog.isShowing());

		// With no address saved, the dialog shows the one the app uses by default.
		App.savePreference("URL_n1_a", "");
		// With the saved address empty, the dialog falls back to AppInfo.URL_n1_a.
		dialog = open9527();
		assertEquals(AppInfo.URL_n1_a, server(dialog).getText().toString());

		server(dialog).setText(inForce + "?moved=1");
		// Allows every permission but turns System.exit into an exception carrying the status, so
		// the test JVM keeps running.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			dialog.findViewById(R.id.server_confirm_btn).performClick();
			// Only reached if the confirm button does not exit.
			fail("the app restarts after saving the address");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// The earlier manager is restored even when an assertion fails.
			System.setSecurityManager(before);
		}
		// The new address is saved before the exit.
		assertEquals(inForce + "?moved=1", App.getPreference("URL_n1_a"));
	}

	// ------------------------------------------------------------------ helpers

	private Dialog open9527() {
		// The keyword 9527 opens the server dialog and starts no results screen.
		box().setText("9527");
		history.findViewById(R.id.search_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(history).getNextStartedActivity());
		return dialog;
	}

	private static EditText server(Dialog dialog) {
		return (EditText) dialog.findViewById(R.id.server_edittxt);
	}

	private EditText box() {
		return (EditText) history.findViewById(R.id.search_edit);
	}

	/** Types the key and taps search: the results screen is started with it and the box is emptied. */
	private Intent search(String key) {
		// A search saves the keyword, starts the results screen with it as SearchKey and clears
		// the box.
		box().setText(key);
		history.findViewById(R.id.search_btn).performClick();
		Intent intent = started(history, SearchResultActivity.class);
		assertEquals(key, intent.getStringExtra("SearchKey"));
		assertEquals("", box().getText().toString());
		return intent;
	}

	private static SearchResultActivity showResults(Intent intent) {
		return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
	}

	private static SearchHistoryActivity open(Intent intent) {
		ActivityController<SearchHistoryActivity> c = Robolectric.buildActivity(SearchHistoryActivity.class, intent);
		return c.setup().get();
	}

	private static Intent started(Activity from, Class<?> to) {
		Intent intent;
		// Each call removes the intents it reads, so a later call sees only intents started after
		// them.
		while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
			if (to.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		throw new AssertionError(to.getSimpleName() + " not started");
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A finger pulls the view down (direction 1) or up (-1) over most of its height. */
	private static void pull(View v, int direction) {
		// A pull starts 5 px inside one edge and moves 1000 px: with a height of 800 and direction
		// -1, it goes from 795 to -205.
		int x = v.getWidth() / 2, from = direction > 0 ? 5 : v.getHeight() - 5, to = from + direction * 1000;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 20; i++) {
			// Twenty moves, 10 ms apart, each covering a twentieth of the distance (-50 px in the
			// example above).
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 20, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, to, 0));
		idle();
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View v, Class<T> type) {
		// Depth-first search that only matches shown views and returns the first one found, or
		// null.
		if (type.isInstance(v) && v.isShown()) {
			return (T) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(BooleanSupplier condition) {
		// Fails the test after 15000 ms if the condition is still false.
		assertTrue("timed out", Device.waitFor(condition, 15000));
	}
}
