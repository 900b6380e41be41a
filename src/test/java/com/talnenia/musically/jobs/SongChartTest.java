package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.activity.SongChartActivity;
import com.talnenia.musically.activity.TopUsersActivity;
import com.talnenia.musically.detail.categorydetail.CategoryDetailsActivity;
import com.talnenia.musically.discover.DiscoverFragment;
import com.talnenia.musically.discover.leaderboard.ui.TopUserFragment;
import com.talnenia.musically.musservice.domain.TopSong;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.media.AppPrefs;
import app.media.AppNavigator;
import app.media.EventBus;
import app.media.PageEvent;

/**
 * The song chart lists the sounds the server ranks by use, with a sound just used among them;
 * a category card on Discover opens that category's page with the videos the server files under it,
 * and the category's leaderboard ranks the authors of those videos.
 */
@RunWith(RobolectricTestRunner.class)
public class SongChartTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    // the boards' and charts' answers come after a short test: their windows go, so that no layout of them is left for the next test's start
    @After
    public void close() {
        AppTestSupport.closeScreens();
    }

    @Test
    public void songChartListsTheSoundJustUsed() throws Exception {
        DiscoverStand.publishMusical(DiscoverStand.session("j18_author"), "new beat", 0);
        AppTestSupport.logIn("j18_user");
        // the login loads the navigation, and with it the chart switch the server gives
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppPrefs.getInstance().isSongChartHasGlobal();
            }
        });
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppNavigator.openSongChart(host);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SongChartActivity.class.getName(), next.getComponent().getClassName());

        SongChartActivity chart = AppTestSupport.open(SongChartActivity.class, next);
        final ListView list = (ListView) chart.findViewById(R.id.list_view);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return songs(list).contains("original sound - j18_author");
            }
        });
        assertTrue(songs(list).contains("original sound - j18_author"));
    }

    @Test
    public void categoryCardOnDiscoverOpensTheCategoryWithItsVideo() throws Exception {
        final long posted = DiscoverStand.publishMusical(DiscoverStand.session("j18_talent"), "juggling #talent", 0);
        AppTestSupport.logIn("j18_user");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final DiscoverFragment discover = new DiscoverFragment();
        discover.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, discover).commitNow();
        final View[] card = new View[1];
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                card[0] = categoryCard(discover.getView(), "Talent");
                return card[0] != null;
            }
        });
        card[0].findViewById(R.id.category_icon).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(CategoryDetailsActivity.class.getName(), next.getComponent().getClassName());

        CategoryDetailsActivity page = AppTestSupport.open(CategoryDetailsActivity.class, next);
        Musical shown = DiscoverStand.firstShown(page);
        assertEquals(Long.valueOf(posted), shown.getMusicalId());
    }

    @Test
    public void topUsersOnDiscoverOpenOnTheLeaderboardTab() throws Exception {
        long liked = DiscoverStand.publishMusical(DiscoverStand.session("j18_hearts"), "j18 hearts", 0);
        DiscoverStand.call(DiscoverStand.session("j18_fan"), "/rest/nav/musical_like?musicalId=" + liked, "{}");
        DiscoverStand.call(DiscoverStand.session("j18_user"), "/rest/nav/musical_like?musicalId=" + liked, "{}");
        AppTestSupport.enableClicks();
        AppTestSupport.logIn("j18_user");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiscoverFragment discover = new DiscoverFragment();
        discover.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, discover).commitNow();
        // the entry opens the board once the server's leaderboard links have come (and been stored)
        final View entry = discover.getView().findViewById(R.id.search_topuser_div);
        AppTestSupport.idleUntil(() -> entry.getTag() != null);
        entry.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        TopUsersActivity board = AppTestSupport.open(TopUsersActivity.class, next);
        ViewPager pager = (ViewPager) board.findViewById(R.id.top_user_view_pager);
        assertEquals("Leaderboard", pager.getAdapter().getPageTitle(0).toString());
        // the global board's row shows the hearts its user's videos got (name, then hearts)
        String hearts = "2 " + board.getString(R.string.hearts_last_week);
        AppTestSupport.idleUntil(() -> leaderTexts(board).indexOf("j18_hearts") >= 0);
        List<String> rows = leaderTexts(board);
        assertEquals(hearts, rows.get(rows.indexOf("j18_hearts") + 1));
        // the tabs after it are the categories' boards
        for (int i = 1; i < pager.getAdapter().getCount(); i++) {
            Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertTrue(tab.getArguments().getInt("top_user_category_id") > 0);
        }
    }

    @Test
    public void categoryLeaderboardRanksTheCategorysAuthors() throws Exception {
        String token = DiscoverStand.session("j18_juggler");
        DiscoverStand.publishMusical(token, "three balls #talent", 0);
        int categoryId = -1;
        for (JsonElement e : DiscoverStand.get(token, "/rest/nav/tags_category_for_leader_board")
                .getAsJsonObject("result").getAsJsonArray("list")) {
            JsonObject ext = e.getAsJsonObject().getAsJsonObject("categoryExt");
            if ("talent".equals(ext.get("categoryName").getAsString())) {
                categoryId = ext.get("categoryId").getAsInt();
            }
        }
        AppTestSupport.logIn("j18_user");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppNavigator.openTopUsersByCategory(host, categoryId, null);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(TopUsersActivity.class.getName(), next.getComponent().getClassName());
        final TopUsersActivity board = AppTestSupport.open(TopUsersActivity.class, next);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return leaderTexts(board).contains("j18_juggler");
            }
        });
    }

    @Test
    public void withALocalChartTooTheChartOpensOnTheLocalTab() throws Exception {
        DiscoverStand.publishMusical(DiscoverStand.session("j18_author"), "local beat", 0);
        AppTestSupport.logIn("j18_user");
        // the stand-in's chart switch has no local chart; once it is stored, store what a region
        // with its own chart gets
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppPrefs.getInstance().isSongChartHasLocal();
            }
        });
        final long settled = System.currentTimeMillis() + 1000;
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > settled;
            }
        });
        AppPrefs.getInstance().setSongChartHasLocal(true);
        AppPrefs.getInstance().setSongChartLocalName("Berlin");
        SongChartActivity chart = AppTestSupport.open(SongChartActivity.class, null);
        ViewPager pager = (ViewPager) chart.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(chart.getString(R.string.cap_global), pager.getAdapter().getPageTitle(0).toString());
        assertEquals("Berlin", pager.getAdapter().getPageTitle(1).toString());
    }

    @Test
    public void leavingTheGlobalOnlyChartLeavesTheGlobalPage() throws Exception {
        AppTestSupport.logIn("j18_user");
        // the stand-in's chart switch, stored at login, has the global chart alone
        AppTestSupport.idleUntil(() -> !AppPrefs.getInstance().isSongChartHasLocal());
        ActivityController<SongChartActivity> chart = Robolectric.buildActivity(SongChartActivity.class).setup();
        assertEquals(1, ((ViewPager) chart.get().findViewById(R.id.view_pager)).getAdapter().getCount());
        final List<SPage> left = new ArrayList<>();
        rx.Subscription watch = EventBus.getInstance().toObservable(PageEvent.class)
                .subscribe(e -> { if (e.getType() == 1) left.add(e.getPage()); });
        chart.pause();
        watch.unsubscribe();
        chart.stop().destroy();
        assertTrue(left.contains(SPage.PAGE_SONG_CHART_GLOBAL));
    }

    @Test
    public void aLocalChartAloneIsTheOneTabShown() throws Exception {
        AppTestSupport.logIn("j18_user");
        // the stand-in's chart switch, stored at login, has the global chart alone
        AppTestSupport.idleUntil(() -> !AppPrefs.getInstance().isSongChartHasLocal());
        final long settled = System.currentTimeMillis() + 1000;
        AppTestSupport.idleUntil(() -> System.currentTimeMillis() > settled);
        // what a region whose chart is its own alone gets
        AppPrefs.getInstance().setSongChartHasGlobal(false);
        AppPrefs.getInstance().setSongChartHasLocal(true);
        AppPrefs.getInstance().setSongChartLocalName("Berlin");
        SongChartActivity chart = AppTestSupport.open(SongChartActivity.class, null);
        ViewPager pager = (ViewPager) chart.findViewById(R.id.view_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("Berlin", pager.getAdapter().getPageTitle(0).toString());
    }

    /** The texts of the rows the leaderboard tabs show. */
    static List<String> leaderTexts(FragmentActivity activity) {
        List<String> out = new ArrayList<>();
        // null until the pager has made its first page
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Fragment f : fragments == null ? new ArrayList<Fragment>() : fragments) {
            if (f instanceof TopUserFragment && f.getView() != null) {
                ListView list = (ListView) f.getView().findViewById(R.id.top_user_container);
                ListAdapter a = list.getAdapter();
                for (int i = 0; a != null && i < a.getCount(); i++) {
                    texts(a.getView(i, null, list), out);
                }
            }
        }
        return out;
    }

    static void texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString().replace("@", ""));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The category card (icon and name) whose name reads the text given, or null. */
    static View categoryCard(View root, String name) {
        if (root instanceof TextView && root.getId() == R.id.tag_name && name.equals(((TextView) root).getText().toString())) {
            View card = (View) root.getParent();
            while (card.findViewById(R.id.category_icon) == null) {
                card = (View) card.getParent();
            }
            return card;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = categoryCard(((ViewGroup) root).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static List<String> songs(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof TopSong) {
                out.add(((TopSong) a.getItem(i)).getSong());
            }
        }
        return out;
    }
}
