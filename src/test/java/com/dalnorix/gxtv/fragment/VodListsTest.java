/*
 * Opens the category list, the CP source pages and the play-record list inside a bare
 * FragmentActivity whose only content is a FrameLayout with the id android.R.id.tabcontent, and
 * swaps fragments into it through BaseFragment.replaceFragment. show swaps a fragment in and runs
 * the main looper; find returns the first shown view of a given type that matches a test;
 * clickItem taps an adapter row. Tests do not follow into the activities that get started: they
 * read the intent asked for through getNextStartedActivity and check its extras. Before each test,
 * setUp logs out, calls VodDetailActivityTest.startApp and builds a new host.
 */
package com.dalnorix.gxtv.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.gxtv.Mplayer;
import com.dalnorix.gxtv.R;
import com.dalnorix.gxtv.SearchDetailActivity;
import com.dalnorix.gxtv.VodDetailActivity;
import com.dalnorix.gxtv.widget.FilterTextView;
import com.dalnorix.host.EpgServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The category list, the CP sources and the account's record lists, opened the way the code opens
 * them (pushed into android.R.id.tabcontent of a FragmentActivity) on the EPG stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VodListsTest {

    /**
     * Rebuilt by setUp for each test, so a test never finds fragments left by another.
     */
    private FragmentActivity host;

    @Before
    public void setUp() {
        GlobalLogic.getInstance().userLogout();
        // Shared start routine with VodDetailActivityTest; it runs before the host is built.
        com.dalnorix.gxtv.VodDetailActivityTest.startApp();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout content = new FrameLayout(host);
        // The id matters: show replaces into android.R.id.tabcontent, and the fragment manager
        // fails with no view found if no view has that id.
        content.setId(android.R.id.tabcontent);
        host.setContentView(content);
    }

    private static void waitFor(String what, BooleanSupplier condition) {
        com.dalnorix.gxtv.VodDetailActivityTest.waitFor(what, condition);
    }

    private void show(Fragment f) {
        BaseFragment.replaceFragment(host.getSupportFragmentManager(), android.R.id.tabcontent, f);
        // Runs the pending transaction and what the new views post, so the fragment's views exist
        // when show returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(View root, Class<T> type, Predicate<T> p) {
        // isShown is false when the view or any ancestor isn't VISIBLE, so hidden copies of a
        // label or button are skipped; children are searched in order and null means no match.
        if (type.isInstance(root) && root.isShown() && p.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = find(((ViewGroup) root).getChildAt(i), type, p);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // The row view is built fresh with no view to recycle, the position doubles as the id, and
        // the idle lets the click's fragment swap or intent request finish.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Root of every find in these tests: the container the fragments are swapped into.
     */
    private View root() {
        return host.findViewById(android.R.id.tabcontent);
    }

    /** The first category's VOD grid, opened from the category tiles. */
    private GridView openVodGrid() {
        show(new SortFragment());
        waitFor("category tiles", () -> {
            GridView g = (GridView) host.findViewById(R.id.sort_type_grid);
            return g != null && g.getAdapter().getCount() > 0;
        });
        // Tapping the first tile replaces the tiles with that category's VOD grid.
        clickItem((GridView) host.findViewById(R.id.sort_type_grid), 0);

        // Waits until the grid has items, because they arrive after the tap.
        waitFor("the VOD grid", () -> {
            GridView g = (GridView) host.findViewById(R.id.vod_list_gridview);
            return g != null && g.getAdapter().getCount() > 0;
        });
        return (GridView) host.findViewById(R.id.vod_list_gridview);
    }

    /** Opens the filter (the second tappable icon of the type bar): labels of the N3AG1 types. */
    private void openFilter() {
        View[] icons = new View[2];
        // The predicate keeps each shown clickable ImageView and always returns false, so find
        // walks the whole tree: the first one goes to icons[0] and every later one overwrites
        // icons[1], so the icon tapped is the last one in tree order, which is the second when
        // there are exactly two.
        find(root(), ImageView.class, v -> v.hasOnClickListeners() && (icons[icons[0] == null ? 0 : 1] = v) == null);
        icons[1].performClick();
    }

    @Test
    public void filterConfirmedBeforeItsLabelsArriveKeepsTheWholeGrid() {
        GridView grid = openVodGrid();
        // Full count taken before any filter is applied.
        int all = grid.getAdapter().getCount();
        openFilter();
        // 确定 is tapped straight after the filter opens, without waiting for its labels to load.
        find(root(), Button.class, b -> "确定".contentEquals(b.getText())).performClick();
        waitFor("the unfiltered grid", () -> grid.getAdapter().getCount() == all);
    }

    @Test
    public void categoryListToDetailToCpSource() {
        GridView grid = openVodGrid();
        int all = grid.getAdapter().getCount();

        openFilter();
        // The labels load after the filter opens, so this waits for 香港 to be shown before tapping
        // it.
        waitFor("the labels", () -> find(root(), FilterTextView.class, t -> "香港".contentEquals(t.getText())) != null);
        find(root(), FilterTextView.class, t -> "香港".contentEquals(t.getText())).performClick();
        find(root(), Button.class, b -> "确定".contentEquals(b.getText())).performClick();
        // Filtered means not empty and strictly fewer items than the full count taken above.
        waitFor("the filtered grid", () -> grid.getAdapter().getCount() > 0 && grid.getAdapter().getCount() < all);
        FilmItem film = (FilmItem) grid.getAdapter().getItem(0);
        // The film name is the failure message; any of these three titles passes.
        assertTrue(film.film_name, java.util.Arrays.asList("雨中的约定", "功夫之王", "港湾往事").contains(film.film_name));
        clickItem(grid, 0);

        waitFor("the CP logos", () -> {
            GridView g = (GridView) host.findViewById(R.id.void_detail_grid);
            return g != null && g.getAdapter().getCount() > 0;
        });
        // The detail page's title must match the film tapped in the grid.
        assertEquals(film.film_name, ((TextView) host.findViewById(R.id.void_detail_title)).getText().toString());
        clickItem((GridView) host.findViewById(R.id.void_detail_grid), 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(VodDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The first CP logo asks for VodDetailActivity and passes the film's video_id.
        assertEquals(film.video_id, intent.getStringExtra("video_id"));
    }

    @Test
    public void searchDetailShowsCpSourcesAndOpensOne() {
        FilmItem item = new FilmItem();
        item.video_id = "tv02";
        item.video_type = 0;
        item.package_id = "vod_tv";
        item.category_id = "4001";
        Intent start = new Intent(host, SearchDetailActivity.class).putExtra("film_item", item);
        SearchDetailActivity a = Robolectric.buildActivity(SearchDetailActivity.class, start).setup().get();
        waitFor("the CP logos", () -> ((GridView) a.findViewById(R.id.search_detail_grid)).getAdapter().getCount() > 0);
        // The item carries only ids and types, so this title comes from what the activity fetched
        // for tv02.
        assertEquals("春日恋曲", ((TextView) a.findViewById(R.id.search_detail_title)).getText().toString());
        clickItem((GridView) a.findViewById(R.id.search_detail_grid), 0);
        assertEquals("tv02", shadowOf(a).getNextStartedActivity().getStringExtra("video_id"));
    }

    @Test
    public void mplayerPlaysTheFirstEpisode() {
        String n1 = EpgServer.start();
        String url = n1.substring(0, n1.indexOf('/', 8)) + "/media/tv05_0_STD.m3u8";
        // MediaInfo(60000, 0) registers the clip as 60000 ms long with no preparation delay, so
        // the shadow player accepts this URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        FilmItem item = new FilmItem();
        item.video_id = "tv05";
        item.video_type = 0;
        Bundle b = new Bundle();
        b.putSerializable("film_item", item);
        // The item goes inside a Bundle under "film_item", and that bundle goes into the intent
        // under "film_infos".
        Mplayer m = Robolectric.buildActivity(Mplayer.class,
                new Intent(host, Mplayer.class).putExtra("film_infos", b)).setup().get();
        com.dalmenia.widget.player.PlayerWidget w = (com.dalmenia.widget.player.PlayerWidget) m.findViewById(R.id.player_widget);
        // Passes once the player widget's media player holds the episode URL built above.
        waitFor("the play URL", () -> url.equals(w.getAbsMediaPlayer().getUri()));
    }

    @Test
    public void playRecordListShowsAndDeletesARecord() {
        CollectListItem record = new CollectListItem();
        record.id = "r1";
        record.video_id = "mv05";
        record.video_type = 0;
        record.video_name = "山村教师";
        record.played_time = 300;
        record.media_assets_id = "vod_movie";
        record.category_id = "3001";
        record.add_time = "2000-01-01 10:00:00";
        // The record is added directly through UserCPLLogic, so the list shows it without any
        // server step.
        UserCPLLogic.getInstance().addPlayRecord(record, true);

        show(new PlayerRecordFragment());
        // played_time 300 seconds shows as 5 minutes: 300 / 60 = 5.
        waitFor("the record row", () -> find(root(), TextView.class, t -> "播放到5分钟".contentEquals(t.getText())) != null);
        // The rows are taken from the first shown ListView whose id is not player_record_listview.
        ListView rows = find(root(), ListView.class, l -> l.getId() != R.id.player_record_listview);
        clickItem(rows, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals("mv05", intent.getStringExtra("video_id"));
        assertEquals(300, intent.getIntExtra("played_time", 0));
        // The tap resumes playback: the intent carries the video id, the 300 s offset and
        // from_record set to true.
        assertTrue(intent.getBooleanExtra("from_record", false));

        host.findViewById(R.id.player_record_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View del = find(root(), View.class, v -> v.getId() == R.id.record_item_del);
        // The delete button is only found once edit mode shows it.
        assertNotNull("edit mode shows the delete button", del);
        del.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After deleting, the record can no longer be found by its video id, and the empty-list
        // tips view is shown.
        assertFalse(UserCPLLogic.getInstance().findPlayRecordIdbyVideoId("mv05") != null);
        assertTrue(host.findViewById(R.id.player_record_tips).isShown());
    }
}
