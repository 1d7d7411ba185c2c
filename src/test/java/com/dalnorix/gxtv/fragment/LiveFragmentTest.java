package com.dalnorix.gxtv.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.gxtv.MainActivity;
import com.dalnorix.gxtv.R;
import com.ei.app.application.App;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The Live tab on the EPG stand-in: categories from the server, each a sticky grid by pinyin
 * initial with its A-Z index, and the error view when the categories don't come. The helpers
 * open the tab and a channel for the live and radio tests.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {

    @Before
    public void setUp() {
        App.savePreference("START_APP_GUIDE", "1");
        GlobalLogic.getInstance().userLogout();
    }

    /** Lets the app run (its clock going on with the real one) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The app's start: the Live tab is the one shown first. */
    public static MainActivity openLiveTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the categories", () -> main.findViewById(R.id.live_item_content_layout) != null
                && main.findViewById(R.id.live_item_content_layout).getVisibility() == View.VISIBLE);
        return main;
    }

    /** The grid of the tab shown, once its channels are in. */
    public static StickyGridHeadersGridView grid(MainActivity main) {
        waitFor("the channel grid", () -> {
            StickyGridHeadersGridView g = (StickyGridHeadersGridView) main.findViewById(R.id.live_grid);
            return g != null && g.getAdapter() != null && g.getAdapter().getCount() > 0
                    && g.getVisibility() == View.VISIBLE;
        });
        return (StickyGridHeadersGridView) main.findViewById(R.id.live_grid);
    }

    /** The channels in grid order: the grid's cells without its header rows and empty cells. */
    public static List<FilmItem> channels(StickyGridHeadersGridView grid) {
        List<FilmItem> out = new ArrayList<FilmItem>();
        ListAdapter cells = grid.getAdapter();
        for (int i = 0; i < cells.getCount(); i++) {
            if (cells.getItem(i) instanceof FilmItem) {
                out.add((FilmItem) cells.getItem(i));
            }
        }
        return out;
    }

    /** Taps the channel the way a user does: on its cell in the grid. */
    public static Intent tapChannel(MainActivity main, StickyGridHeadersGridView grid, String name) {
        ListAdapter cells = grid.getAdapter();
        for (int i = 0; i < cells.getCount(); i++) {
            Object item = cells.getItem(i);
            if (item instanceof FilmItem && name.equals(((FilmItem) item).film_name)) {
                grid.performItemClick(cells.getView(i, null, grid), i, i);
                return shadowOf(main).getNextStartedActivity();
            }
        }
        fail("no channel " + name);
        return null;
    }

    private static String letters(ListView alphaList) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < alphaList.getAdapter().getCount(); i++) {
            sb.append(alphaList.getAdapter().getItem(i));
        }
        return sb.toString();
    }

    @Test
    public void categoryGridIsGroupedByPinyinWithAlphabetIndex() {
        MainActivity main = openLiveTab();
        assertEquals("全部", ((TextView) main.findViewById(R.id.live_item_all)).getText().toString());
        assertEquals("央视", ((TextView) main.findViewById(R.id.live_CCTV)).getText().toString());
        assertEquals("地方台", ((TextView) main.findViewById(R.id.live_local_station)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.live_local_broadcast).getVisibility());

        StickyGridHeadersGridView grid = grid(main);
        List<FilmItem> all = channels(grid);
        assertEquals(25, all.size());
        // By pinyin initial: 安徽 (A) first, the CCTV channels under C, 浙江 (Z) last.
        assertEquals("安徽卫视", all.get(0).film_name);
        assertEquals("北京卫视", all.get(1).film_name);
        assertTrue(all.get(2).film_name.startsWith("CCTV"));
        assertEquals("浙江卫视", all.get(all.size() - 1).film_name);
        StringBuilder sections = new StringBuilder();
        for (FilmItem f : all) {
            String letter = f.chinesePinyin.substring(0, 1);
            if (sections.indexOf(letter) < 0) {
                sections.append(letter);
            }
        }
        ListView alphaList = (ListView) main.findViewById(R.id.alphaList);
        assertEquals(sections.toString(), letters(alphaList));
        assertEquals("ABCDGHJLNQSTXZ", letters(alphaList));

        // A letter of the index brings its section to the top of the grid.
        int h = letters(alphaList).indexOf('H');
        alphaList.performItemClick(alphaList.getAdapter().getView(h, null, alphaList), h, h);
        waitFor("the H section on top", () -> {
            Object top = grid.getAdapter().getItem(grid.getFirstVisiblePosition() + grid.getNumColumns());
            return top instanceof FilmItem && ((FilmItem) top).chinesePinyin.startsWith("H");
        });

        // 央视 holds the CCTV channels only, all under C.
        main.findViewById(R.id.live_CCTV).performClick();
        waitFor("the CCTV grid", () -> channels(grid(main)).size() == 8);
        assertEquals("C", letters((ListView) main.findViewById(R.id.alphaList)));
    }

    @Test
    public void failedCategoryReplyShowsErrorViewThatRetries() {
        // The app has its server interfaces; then the category function stops answering.
        openLiveTab();
        String categories = AppInfo.URL_n3_a_i[3];
        AppInfo.URL_n3_a_i[3] = "http://127.0.0.1:1/n3_a_d.php?";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the error view", () -> main.findViewById(R.id.errorLoading).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.live_item_content_layout).getVisibility());

        // Back again: a tap on the error view asks again and the tabs and grid come.
        AppInfo.URL_n3_a_i[3] = categories;
        main.findViewById(R.id.errorLoading).performClick();
        waitFor("the categories", () -> main.findViewById(R.id.live_item_content_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.errorLoading).getVisibility());
        assertEquals(25, channels(grid(main)).size());
    }

    @Test
    public void favouritesOpenedOfflineComeBackWithTheNetwork() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitFor("the categories", () -> main.findViewById(R.id.live_item_content_layout) != null
                && main.findViewById(R.id.live_item_content_layout).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.live_collect).performClick();
        waitFor("the favourites", () -> main.findViewById(R.id.live_collect_edit) != null);
        View page = (View) main.findViewById(R.id.live_collect_grid).getParent().getParent();
        View error = page.findViewById(R.id.layoutError), edit = page.findViewById(R.id.live_collect_edit);
        HomeFragmentTest.setOnline(false);
        controller.pause().resume();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, edit.getVisibility());

        HomeFragmentTest.setOnline(true);
        controller.pause().resume();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, edit.getVisibility());
    }
}
