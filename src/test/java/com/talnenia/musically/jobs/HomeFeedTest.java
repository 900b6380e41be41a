package com.talnenia.musically.jobs;


import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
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
import com.talnenia.musically.profile.ui.UserProfileFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.media.DaoFactory;

/** The home screen's Featured and Following feeds show the videos the server holds for the user. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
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

        // once the tab's slide has ended (on the frame after it), the clip's page shows its controls;
        // More opens the clip's sheet, the avatar its author's profile
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.getView().findViewById(R.id.feeds_viewpager).computeScroll();
        // the switch to the tab refreshes its feed under the spinner, and the refresh's answer sets the
        // feed back to its first page (closing an open profile): the user taps once the spinner is gone
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) following.getView().findViewById(R.id.swip);
        AppTestSupport.idleUntil(() -> !swipe.isRefreshing());
        AppTestSupport.enableClicks();
        VerticalViewPager pager = (VerticalViewPager) following.getView().findViewById(R.id.verViewPager);
        View page = ((SimpleVideoViewpagerAdapter) pager.getAdapter()).getCurrentVideoView();
        showsControlsWhole(page);
        page.findViewById(R.id.layout_more).performClick();
        assertTrue("More opened no sheet", ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        page.findViewById(R.id.fimg_videoview_usericon).performClick();
        AppTestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.layout_profile_fragment) != null);
        assertEquals(authorId, ((UserProfileFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.layout_profile_fragment)).getUserId());
        // the profile's sheet hides the page under it
        android.graphics.drawable.Drawable sheet = main.getSupportFragmentManager()
                .findFragmentById(R.id.layout_profile_fragment).getView().getBackground();
        assertTrue("the profile's sheet shows the page under it",
                sheet != null && sheet.getOpacity() == android.graphics.PixelFormat.OPAQUE);
        // back from the profile, the feed's page shows its controls again, with no landscape controls over it
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        View back = ((SimpleVideoViewpagerAdapter) pager.getAdapter()).getCurrentVideoView();
        showsControlsWhole(back);
        assertNull("the landscape controls lie over the page", back.findViewById(R.id.portrait_btn));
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
    @Config(qualifiers = "w360dp-h640dp")
    public void featuredFeedShowsPublishedVideos() throws Exception {
        // the featured feed holds the better half of the clips: three or more of them
        for (int i = 0; i < 4; i++) {
            DiscoverStand.publishMusical(DiscoverStand.session("j09_author"), "j09 featured clip " + i, 0);
        }
        long id = DiscoverStand.publishMusical(DiscoverStand.session("j09_author"), "j09 featured clip", 0);
        AppTestSupport.logIn("j09_other_viewer");
        firstStart();
        MainShowActivity main = Robolectric.buildActivity(MainShowActivity.class).setup().get();
        BaseFeedsFragment featured = feed(main, FeedsFeaturedFragment.class);
        AppTestSupport.idleUntil(() -> shows(featured, id));
        VerticalViewPager pager = (VerticalViewPager) featured.getView().findViewById(R.id.verViewPager);
        swipeUpTwice(pager);
        showsNoCommentField(((SimpleVideoViewpagerAdapter) pager.getAdapter()).getCurrentVideoView());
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

    /**
     * Swipes the feed up twice, each time past a page's height; the feed then rebuilds its pages as
     * its load-more near the end does (each page answers POSITION_NONE) and is laid out, before the
     * load-more's own answer can come: the next clip is handed the player and its page lies whole
     * on the feed.
     */
    static void swipeUpTwice(VerticalViewPager feed) throws Exception {
        SimpleVideoViewpagerAdapter adapter = (SimpleVideoViewpagerAdapter) feed.getAdapter();
        for (int clip = 1; clip <= 2; clip++) {
            int w = feed.getWidth();
            int h = feed.getHeight();
            float x = w / 2f;
            long t = SystemClock.uptimeMillis();
            feed.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 0.9f * h, 0));
            feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 0.5f * h, 0));
            feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x, -0.6f * h, 0));
            feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, -0.6f * h, 0));
            adapter.notifyDataSetChanged();
            feed.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            feed.layout(feed.getLeft(), feed.getTop(), feed.getRight(), feed.getBottom());
            assertEquals(clip, feed.getCurrentItem());
            assertEquals("the player is not handed clip " + clip, clip, adapter.getCurrentIndex());
            Rect area = new Rect();
            Rect shown = new Rect();
            feed.getGlobalVisibleRect(area);
            adapter.getCurrentVideoView().getGlobalVisibleRect(shown);
            assertEquals("clip " + clip + " is not shown whole", area, shown);
            showsControlsWhole(adapter.getCurrentVideoView());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The page's Like, the author's avatar and More lie whole on it, each tall enough to tap. */
    static void showsControlsWhole(View page) {
        for (int id : new int[] {R.id.icontx_heartlike, R.id.fimg_videoview_usericon, R.id.layout_more}) {
            View control = page.findViewById(id);
            String name = page.getResources().getResourceEntryName(id);
            Rect shown = new Rect();
            assertTrue(name + " is not shown", control.getGlobalVisibleRect(shown));
            assertEquals(name + " is not whole", control.getWidth() + "x" + control.getHeight(),
                    shown.width() + "x" + shown.height());
            assertTrue(name + " is too small to tap", shown.height() >= 24 * page.getResources().getDisplayMetrics().density);
        }
    }

    /** The feed's page shows no comment field or Comment button of its own (its Comments icon opens the comments). */
    static void showsNoCommentField(View page) {
        for (int id : new int[] {R.id.edit_comments_send, R.id.send_comment_icon}) {
            View shown = page.findViewById(id);
            assertTrue(page.getResources().getResourceEntryName(id) + " shows on the feed", shown == null || !shown.isShown());
        }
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
