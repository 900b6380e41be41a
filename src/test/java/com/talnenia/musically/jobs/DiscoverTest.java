package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.lively.category.view.LiveCategoryActivity;
import com.talnenia.lively.category.view.LiveCategoryView;
import com.talnenia.lively.room.audience.view.AudienceActivity;
import com.talnenia.lively.service.storage.domain.Live;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.detail.tagdetail.TagDetailsActivity;
import com.talnenia.musically.discover.DiscoverFragment;
import com.talnenia.musically.discover.adapter.TrendingAdapter;
import com.talnenia.musically.discover.ui.adapter.DiscoverAdapter;
import com.talnenia.musically.discover.ui.fragment.DiscoverForYouFragment;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshExpandHeadListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.media.DiscoverNavigator;
import app.media.EventBus;
import app.media.LiveCategoryAction;
import app.media.ScreenUtils;
import app.media.ShowTagItem;
import app.media.TrendingItem;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The Discover tab (either of its two layouts) shows the trending hashtags the server computes
 * from the videos posted; the for-you layout also shows the recommended videos' grid.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void discoverTabListsATrendingHashtag() throws Exception {
        DiscoverStand.publishMusical(DiscoverStand.session("j14_author"), "warm up #j14groove", 0);
        AppTestSupport.logIn("j14_user");
        DiscoverFragment discover = discoverListing("j14groove");
        assertTrue(tags(discover).contains("j14groove"));
    }

    @Test
    public void tappingATrendingHashtagRowOpensThatHashtag() throws Exception {
        DiscoverStand.publishMusical(DiscoverStand.session("j14_author"), "cool down #j14stretch", 0);
        AppTestSupport.logIn("j14_user");
        AppTestSupport.enableClicks();
        DiscoverFragment discover = discoverListing("j14stretch");
        StickyListHeadersListView list = (StickyListHeadersListView) ((PullToRefreshExpandHeadListView) discover
                .getView().findViewById(R.id.pulllistview_search_tags)).getRefreshableView();
        TrendingAdapter adapter = (TrendingAdapter) list.getAdapter();
        int index = 0;
        while (((ShowTagItem) adapter.getItem(index)).getMusicalTag() == null
                || !"j14stretch".equals(((ShowTagItem) adapter.getItem(index)).getMusicalTag().getTagName())) {
            index++;
        }
        list.getWrappedList().performItemClick(null, list.getHeaderViewsCount() + index, 0);
        Intent next = shadowOf(discover.getActivity()).getNextStartedActivity();
        assertEquals(TagDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("j14stretch", next.getStringExtra("tag_for_tagdetailsactivity"));
    }

    @Test
    public void forYouDiscoverTabShowsTheVideoGridAndTrendingHashtags() throws Exception {
        final long posted = DiscoverStand.publishMusical(DiscoverStand.session("j14_dancer"), "spin #j14spin", 0);
        AppTestSupport.logIn("j14_user");
        // the tab reads its addresses once, from the navigation the login (re)loads
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !BaseNavigateResult.isInvalid(DiscoverNavigator.findNavigateResult("list_all"));
            }
        });
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiscoverForYouFragment discover = new DiscoverForYouFragment();
        discover.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, discover).commitNow();
        final DiscoverAdapter adapter = (DiscoverAdapter) ((RecyclerView) discover.getView()
                .findViewById(R.id.discover_recyclerview)).getAdapter();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Musical m : adapter.getMusicalList()) {
                    if (m != null && Long.valueOf(posted).equals(m.getMusicalId())) {
                        return true;
                    }
                }
                return false;
            }
        });
        List<String> trending = new ArrayList<>();
        for (TrendingItem item : adapter.getTrendingItems()) {
            if (item.getTrendingTag() != null) {
                trending.add(item.getTrendingTag().getTag());
            }
        }
        assertTrue(trending.toString(), trending.contains("j14spin"));
    }

    @Test
    public void offlineForYouTabAsksNothingAndShowsThePullToRefreshPlaceholder() throws Exception {
        DiscoverStand.publishMusical(DiscoverStand.session("j14_dancer"), "offline #j14spin", 0);
        AppTestSupport.logIn("j14_user");
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !BaseNavigateResult.isInvalid(DiscoverNavigator.findNavigateResult("list_all"));
            }
        });
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiscoverForYouFragment discover = new DiscoverForYouFragment();
        discover.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, discover).commitNow();
        final long until = System.currentTimeMillis() + 1500;
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > until;
            }
        });
        View placeholder = discover.getView().findViewById(R.id.discover_pull_to_refresh);
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        assertEquals((int) (ScreenUtils.getStoredScreenWidth() * 0.475), placeholder.getPaddingTop());
        DiscoverAdapter adapter = (DiscoverAdapter) ((RecyclerView) discover.getView()
                .findViewById(R.id.discover_recyclerview)).getAdapter();
        assertTrue(adapter.getMusicalList() == null || adapter.getMusicalList().isEmpty());
        assertTrue(adapter.getTrendingItems() == null || adapter.getTrendingItems().isEmpty());
    }

    @Test
    public void theLiveTileListsTheLivesOnAndOneOpensItsRoom() throws Exception {
        final long first = WatchLiveTest.goLive("j14_live_a", "Tile_a").get("id").getAsLong();
        final long second = WatchLiveTest.goLive("j14_live_b", "Tile_b").get("id").getAsLong();
        AppTestSupport.logIn("j14_user");
        AppTestSupport.idleUntil(() -> !BaseNavigateResult.isInvalid(DiscoverNavigator.getLiveCategoryResult()));
        // the Discover pages of earlier tests are gone, as their destroyed views tell their tiles
        EventBus.getInstance().post(new LiveCategoryAction(80));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final DiscoverFragment discover = new DiscoverFragment();
        discover.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, discover).commitNow();
        final View[] tile = new View[1];
        AppTestSupport.idleUntil(() -> (tile[0] = ((ViewGroup) discover.getView().findViewById(R.id.categories_container))
                .getChildAt(0)) instanceof LiveCategoryView);
        tile[0].performClick();
        LiveCategoryActivity category = Robolectric.buildActivity(LiveCategoryActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        final RecyclerView lives = (RecyclerView) category.findViewById(com.talnenia.lively.R.id.recycler_view_lives);
        final List<Long> ids = new ArrayList<>();
        AppTestSupport.idleUntil(() -> {
            ids.clear();
            for (int i = 0; i < lives.getAdapter().getItemCount(); i++) {
                ids.add(lives.getAdapter().getItemId(i));
            }
            return ids.contains(first) && ids.contains(second);
        });
        // the live's cell as the screen's adapter binds it
        RecyclerView.ViewHolder cell = lives.getAdapter().createViewHolder(lives, lives.getAdapter().getItemViewType(ids.indexOf(first)));
        lives.getAdapter().bindViewHolder(cell, ids.indexOf(first));
        cell.itemView.performClick();
        final Intent[] room = new Intent[1];
        AppTestSupport.idleUntil(() -> (room[0] = shadowOf(category).getNextStartedActivity()) != null);
        assertEquals(AudienceActivity.class.getName(), room[0].getComponent().getClassName());
        assertEquals(first, ((Live) room[0].getSerializableExtra("live_room")).getLiveId());
    }

    @Test
    public void aLiveCategoryWhoseReloadFailsStopsTheRefreshSpinner() throws Exception {
        AppTestSupport.logIn("j14_refresher");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LiveCategoryActivity.class);
        open.putExtra("url", "/rest/lives/v1/j14_no_such_category");
        LiveCategoryActivity category = Robolectric.buildActivity(LiveCategoryActivity.class, open).setup().get();
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) category.findViewById(com.talnenia.lively.R.id.swipe);
        // the user pulls the list down, and the reload fails like the first load
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertTrue(swipe.isRefreshing());
        AppTestSupport.idleUntil(() -> !swipe.isRefreshing());
    }

    static List<String> tags(DiscoverFragment discover) {
        List<String> out = new ArrayList<>();
        if (discover.getView() == null) {
            return out;
        }
        PullToRefreshExpandHeadListView pull =
                (PullToRefreshExpandHeadListView) discover.getView().findViewById(R.id.pulllistview_search_tags);
        TrendingAdapter adapter = (TrendingAdapter) ((StickyListHeadersListView) pull.getRefreshableView()).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            ShowTagItem item = (ShowTagItem) adapter.getItem(i);
            if (item.getMusicalTag() != null) {
                out.add(item.getMusicalTag().getTagName());
            }
        }
        return out;
    }

    /** The Discover tab in a plain host, once its trending tags list the tag. */
    private static DiscoverFragment discoverListing(final String tag) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final DiscoverFragment discover = new DiscoverFragment();
        discover.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, discover).commitNow();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tags(discover).contains(tag);
            }
        });
        return discover;
    }
}
