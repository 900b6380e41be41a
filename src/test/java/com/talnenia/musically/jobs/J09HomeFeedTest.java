package com.talnenia.musically.jobs;


import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.MainShowActivity;
import com.talnenia.musically.adapter.SimpleVideoViewpagerAdapter;
import com.talnenia.musically.customview.VerticalViewPager;
import com.talnenia.musically.feeds.BaseFeedsFragment;
import com.talnenia.musically.feeds.FeedsFeaturedFragment;
import com.talnenia.musically.feeds.FeedsFollowFragment;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.service.BusinessDataType;
import com.talnenia.musically.musuikit.smarttablayout.SmartTabLayout;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.media.DaoFactory;

/** J09: the home screen's Featured and Following feeds show the videos the server holds for the user. */
@RunWith(RobolectricTestRunner.class)
public class J09HomeFeedTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void followingFeedShowsVideosOfFollowedAuthors() throws Exception {
        String author = DiscoverStand.session("j09_author");
        long id = DiscoverStand.publishMusical(author, "j09 home clip", 0);
        long authorId = DiscoverStand.get(author, "/rest/nav/musicals_single?id=" + id)
                .getAsJsonObject("result").getAsJsonObject("author").get("userId").getAsLong();
        DiscoverStand.call(DiscoverStand.session("j09_viewer"), "/rest/nav/follow?incomingId=" + authorId, "{}");
        AppTestSupport.logIn("j09_viewer");
        firstStart();

        MainShowActivity main = Robolectric.buildActivity(MainShowActivity.class).setup().get();
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        SmartTabLayout tabs = (SmartTabLayout) home.getView().findViewById(R.id.smart_tab_layout);
        // the tab's title (white on a video page) is not drawn on a background of its own colour
        assertNotEquals(((TextView) tabs.getTabAt(0).findViewById(R.id.custom_text)).getCurrentTextColor(),
                ((ColorDrawable) tabs.getBackground()).getColor());
        tabs.getTabAt(0).performClick();
        BaseFeedsFragment following = feed(main, FeedsFollowFragment.class);
        AppTestSupport.idleUntil(() -> shows(following, id));
    }

    @Test
    public void followingNobodyShowsTheHintOnTheFollowingPage() throws Exception {
        AppTestSupport.logIn("j09_newcomer");
        AppTestSupport.runStartTasks();
        firstStart();
        MainShowActivity main = Robolectric.buildActivity(MainShowActivity.class).setup().get();
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        ((SmartTabLayout) home.getView().findViewById(R.id.smart_tab_layout)).getTabAt(0).performClick();
        BaseFeedsFragment following = feed(main, FeedsFollowFragment.class);
        // the server's feed holds only the default musical of its config
        View hint = following.getView().findViewById(R.id.rlt_empty_follow_container);
        AppTestSupport.idleUntil(() -> hint.getVisibility() == View.VISIBLE);
    }

    @Test
    public void featuredFeedShowsPublishedVideos() throws Exception {
        long id = DiscoverStand.publishMusical(DiscoverStand.session("j09_author"), "j09 featured clip", 0);
        AppTestSupport.logIn("j09_other_viewer");
        firstStart();
        MainShowActivity main = Robolectric.buildActivity(MainShowActivity.class).setup().get();
        BaseFeedsFragment featured = feed(main, FeedsFeaturedFragment.class);
        AppTestSupport.idleUntil(() -> shows(featured, id));
    }

    @Test
    public void refreshThatFindsNothingKeepsTheFollowingFeed() throws Exception {
        String author = DiscoverStand.session("j09k_author");
        long id = DiscoverStand.publishMusical(author, "j09 kept clip", 0);
        long authorId = DiscoverStand.get(author, "/rest/nav/musicals_single?id=" + id)
                .getAsJsonObject("result").getAsJsonObject("author").get("userId").getAsLong();
        String viewer = DiscoverStand.session("j09k_viewer");
        DiscoverStand.call(viewer, "/rest/nav/follow?incomingId=" + authorId, "{}");
        AppTestSupport.logIn("j09k_viewer");
        firstStart();
        MainShowActivity main = Robolectric.buildActivity(MainShowActivity.class).setup().get();
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        ((SmartTabLayout) home.getView().findViewById(R.id.smart_tab_layout)).getTabAt(0).performClick();
        BaseFeedsFragment following = feed(main, FeedsFollowFragment.class);
        AppTestSupport.idleUntil(() -> shows(following, id));

        // the server's feed is empty now; the user taps the "new videos" pill to refresh
        DiscoverStand.call(author, "/rest/nav/musical_delete?musicalId=" + id, "{}");
        following.getView().findViewById(R.id.newFreshText).performClick();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) following.getView().findViewById(R.id.swip);
        assertTrue("the tap started no refresh", swipe.isRefreshing());
        AppTestSupport.idleUntil(() -> !swipe.isRefreshing());
        assertTrue("an empty refresh cleared the feed", shows(following, id));
    }

    /** No feed cached yet, as on the first start: an earlier test's cached feed would be shown instead. */
    private static void firstStart() {
        for (BusinessDataType type : new BusinessDataType[] {BusinessDataType.POPULAR_FEEDS,
                BusinessDataType.TOP_POPULAR_FEEDS, BusinessDataType.FOLLOW_FEEDS}) {
            DaoFactory.getConfigDao().deleteBy(type, type.name());
        }
    }

    private static BaseFeedsFragment feed(MainShowActivity main, Class<? extends BaseFeedsFragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (BaseFeedsFragment) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on the home screen");
    }

    private static boolean shows(BaseFeedsFragment feed, long musicalId) {
        VerticalViewPager pager = (VerticalViewPager) feed.getView().findViewById(R.id.verViewPager);
        SimpleVideoViewpagerAdapter adapter = (SimpleVideoViewpagerAdapter) pager.getAdapter();
        if (adapter == null || adapter.getMusicalList() == null) {
            return false;
        }
        for (Musical m : adapter.getMusicalList()) {
            if (m != null && m.getMusicalId() != null && m.getMusicalId() == musicalId) {
                return true;
            }
        }
        return false;
    }
}
