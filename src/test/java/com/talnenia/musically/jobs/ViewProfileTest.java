package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnenia.lively.channel.view.ChannelActivity;
import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.FansListActivity;
import com.talnenia.musically.activity.FollowFriendsActivity;
import com.talnenia.musically.activity.MainShowActivity;
import com.talnenia.musically.profile.ProfileActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import app.media.AppNavigator;
import app.media.ScreenUtils;
import streamly.zhiliaoapp.com.ijkplayer_widget.widget.media.IjkVideoView;
import app.media.NavigatorCache;

/** Another user's profile opens from the navigator and shows that user as the server holds it. */
@RunWith(RobolectricTestRunner.class)
public class ViewProfileTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Before
    public void enableClicks() throws Exception {
        AppTestSupport.enableClicks();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void anotherUsersProfileShowsTheirNameAndHandle() throws Exception {
        ScreenUtils.setStoredScreenWidth(ScreenUtils.getScreenWidth());
        long clip = 0;
        for (int i = 0; i < 4; i++) {
            clip = DiscoverStand.publishMusical(DiscoverStand.session("j27_star"), "j27 clip " + i, 0);
        }
        long starId = AppTestSupport.logIn("j27_star").getUserId();
        // the viewer likes one of the star's clips, and the star likes two clips of another
        DiscoverStand.call(DiscoverStand.session("j27_viewer"), "/rest/nav/musical_like?musicalId=" + clip, "{}");
        for (int i = 0; i < 2; i++) {
            DiscoverStand.call(DiscoverStand.session("j27_star"), "/rest/nav/musical_like?musicalId="
                    + DiscoverStand.publishMusical(DiscoverStand.session("j27_other"), "j27 other clip " + i, 0), "{}");
        }
        AppTestSupport.logIn("j27_viewer");
        AppTestSupport.idleUntil(() -> NavigatorCache.getInstance().getNavigatorBean() != null);

        Application app = RuntimeEnvironment.getApplication();
        AppNavigator.openProfile(app, starId);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();

        final TextView handle = (TextView) activity.findViewById(R.id.tv_handle_name);
        AppTestSupport.idleUntil(() -> "@j27_star".equals(String.valueOf(handle.getText())));
        TextView name = (TextView) activity.findViewById(R.id.other_user_name);
        assertEquals("j27_star", String.valueOf(name.getText()));
        // Hearts: the likes that the star's clips received; the title bar's Back and More say so
        AppTestSupport.idleUntil(() -> activity.findViewById(R.id.profile_musical_recycler) != null);
        assertEquals("1", String.valueOf(((TextView) activity.findViewById(R.id.tv_likes_num)).getText()));
        View screen = activity.getWindow().getDecorView();
        assertNotNull("no Back", withWord(screen, R.drawable.placeholder_word_back));
        assertNotNull("no More", withWord(screen, R.drawable.placeholder_word_more));
        // a tap on Followers or Following opens that list
        assertEquals(FansListActivity.class.getName(), tap(activity, R.id.layout_fans));
        assertEquals(FollowFriendsActivity.class.getName(), tap(activity, R.id.layout_following));
        dragShowsMoreRows(activity.getWindow().getDecorView(), (RecyclerView) activity.findViewById(R.id.profile_musical_recycler));
        ScreenUtils.setStoredScreenWidth(0);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theMeTabsClipsAndLikesTakeTheScreenOnADrag() throws Exception {
        ScreenUtils.setStoredScreenWidth(ScreenUtils.getScreenWidth());
        String me = DiscoverStand.session("j27_me");
        for (int i = 0; i < 4; i++) {
            DiscoverStand.publishMusical(me, "j27 own clip " + i, 0);
        }
        DiscoverStand.call(me, "/rest/nav/musical_like?musicalId="
                + DiscoverStand.publishMusical(DiscoverStand.session("j27_liked"), "j27 liked clip", 0), "{}");
        AppTestSupport.logIn("j27_me");
        AppNavigator.openMainShow(RuntimeEnvironment.getApplication());
        MainShowActivity main = Robolectric.buildActivity(MainShowActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.btn_profile).performClick();
        dragShowsMoreRows(main.getWindow().getDecorView(), (RecyclerView) main.findViewById(R.id.profile_musical_recycler));

        // the Liked tab's clips show under the tabs too, each with its picture (the pager's scroll goes
        // on as the screen is drawn)
        ((TabLayout) main.findViewById(R.id.profile_tabs)).getTabAt(2).select();
        final View pager = main.findViewById(R.id.profile_view_pager);
        final RecyclerView liked = (RecyclerView) main.findViewById(R.id.profile_liked_recycler);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppTestSupport.idleUntil(() -> {
            pager.computeScroll();
            return wholeRows(liked) == 1;
        });
        View cell = liked.getChildAt(0);
        assertTrue(cell.findViewById(R.id.profile_liked_item).getHeight() > cell.getHeight() / 2);
        ScreenUtils.setStoredScreenWidth(0);
    }

    /** The Me tab's title row gives the user's name the room beside its buttons, its buttons and tabs show their words,
     *  and no Message (that is for a followed user). */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theMeTabsTitleRowShowsTheWholeNameAndWordedButtons() throws Exception {
        AppTestSupport.logIn("j27_me_of_a_longer_name");
        AppNavigator.openMainShow(RuntimeEnvironment.getApplication());
        MainShowActivity main = Robolectric.buildActivity(MainShowActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.btn_profile).performClick();
        final TextView name = (TextView) main.findViewById(R.id.tv_user_name);
        AppTestSupport.idleUntil(() -> "j27_me_of_a_longer_name".equals(String.valueOf(name.getText())));
        shadowOf(Looper.getMainLooper()).idle();
        View other = main.findViewById(R.id.other_user_name);
        assertFalse("the other user's empty name takes half the row", other.isShown() && other.getWidth() > 0);
        View screen = meTab(main);
        for (int word : new int[]{R.drawable.placeholder_word_find_friends, R.drawable.placeholder_word_settings,
                R.drawable.placeholder_word_all, R.drawable.placeholder_word_posts, R.drawable.placeholder_word_liked}) {
            assertNotNull(main.getResources().getResourceEntryName(word), withWord(screen, word));
        }
        assertFalse(main.findViewById(R.id.send_msg).isShown());
    }

    /** The Me tab's profile page. */
    static View meTab(MainShowActivity main) {
        View page = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            page = f instanceof com.talnenia.musically.profile.ui.UserProfileFragment ? f.getView() : page;
        }
        return page;
    }

    /** The shown image of the screen that is the word's image, if any. */
    static View withWord(View view, int word) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withWord(((ViewGroup) view).getChildAt(i), word);
            if (found != null) {
                return found;
            }
        }
        return view.isShown() && view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().sameAs(
                        ((BitmapDrawable) view.getResources().getDrawable(word)).getBitmap()) ? view : null;
    }

    /**
     * Once the clips are laid out, drags them up through the profile's views as a finger does: the
     * header scrolls away above the tabs and more whole rows of clips show than before.
     */
    static void dragShowsMoreRows(View screen, final RecyclerView clips) throws Exception {
        AppTestSupport.idleUntil(() -> clips.getAdapter() != null && clips.getAdapter().getItemCount() > 3);
        ViewGroup page = (ViewGroup) screen.findViewById(R.id.appbar).getParent();
        View head = screen.findViewById(R.id.profile_header_container);
        int rows = wholeRows(clips);
        assertTrue("no whole row of clips under the header", rows > 0);
        int[] at = new int[2];
        int[] headAt = new int[2];
        page.getLocationInWindow(at);
        head.getLocationInWindow(headAt);
        Rect shown = new Rect();
        clips.getGlobalVisibleRect(shown);
        float x = shown.centerX();
        float y = shown.bottom - at[1] - 5;
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, y - 40 * i, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - 400, 0));
        shadowOf(Looper.getMainLooper()).idle();
        int[] headNow = new int[2];
        head.getLocationInWindow(headNow);
        assertEquals("the header did not scroll away", headAt[1] - head.getHeight(), headNow[1]);
        assertTrue("a drag showed no more rows of clips", wholeRows(clips) > rows);
    }

    /** A finger's tap on the middle of the view; returns the screen it starts, if any. */
    private static String tap(Activity activity, int id) throws Exception {
        AppTestSupport.enableClicks();
        Rect shown = new Rect();
        activity.findViewById(id).getGlobalVisibleRect(shown);
        View screen = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, shown.centerX(), shown.centerY(), 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, shown.centerX(), shown.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        return opened == null ? null : opened.getComponent().getClassName();
    }

    /** The rows of the list whose cells show whole on the screen. */
    static int wholeRows(RecyclerView list) {
        Set<Integer> rows = new HashSet<>();
        Rect shown = new Rect();
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i);
            if (cell.getGlobalVisibleRect(shown) && shown.height() == cell.getHeight() && cell.getHeight() > 0) {
                rows.add(shown.top);
            }
        }
        return rows.size();
    }

    @Test
    public void aHostsProfileShowsTheirLiveCardPlaying() throws Exception {
        com.google.gson.JsonObject live = WatchLiveTest.goLive("j27_live_host", "Sunset_Jam");
        ProfileActivity profile = FollowTest.openProfileAs("j27_live_viewer",
                live.getAsJsonObject("user").get("id").getAsLong(), "@j27_live_host");
        final android.support.v7.widget.RecyclerView list =
                (android.support.v7.widget.RecyclerView) profile.findViewById(R.id.profile_musical_recycler);
        final IjkVideoView[] card = new IjkVideoView[1];
        AppTestSupport.idleUntil(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 1600);
            card[0] = (IjkVideoView) list.findViewById(com.talnenia.lively.R.id.video_view);
            return card[0] != null && card[0].mediaPlayer != null;
        });
        assertTrue(card[0].mediaPlayer.getDataSource().endsWith("/live/" + live.get("streamId").getAsString() + ".flv"));
    }

    @Test
    public void aHostsProfileShowsTheirChannelCardWhichOpensTheChannel() throws Exception {
        com.google.gson.JsonObject live = WatchLiveTest.goLive("j27_cast_host", "Old_show");
        WatchLiveTest.broadcaster(live.get("session").getAsString(), "POST", "/rest/lives/v1/lives/" + live.get("id").getAsLong() + "/end");
        assertEquals(ChannelActivity.class.getName(), openChannelCard("j27_cast_viewer",
                live.getAsJsonObject("user").get("id").getAsLong(), "@j27_cast_host").getComponent().getClassName());
    }

    /** The viewer taps the channel card of the user's profile once it shows; returns the screen it starts. */
    static Intent openChannelCard(String viewer, long userId, String handle) throws Exception {
        AppTestSupport.bindDownloadService();
        final ProfileActivity profile = FollowTest.openProfileAs(viewer, userId, handle);
        final android.support.v7.widget.RecyclerView list =
                (android.support.v7.widget.RecyclerView) profile.findViewById(R.id.profile_musical_recycler);
        final View[] cover = new View[1];
        AppTestSupport.idleUntil(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 1600);
            return (cover[0] = list.findViewById(com.talnenia.lively.R.id.sdv_channel_cover)) != null;
        });
        ((View) cover[0].getParent()).performClick();
        final Intent[] opened = new Intent[1];
        AppTestSupport.idleUntil(() -> (opened[0] = shadowOf(profile).getNextStartedActivity()) != null);
        return opened[0];
    }

    @Test
    public void privateAccountIsClosedToStrangersAndOpenToFollowers() throws Exception {
        final long starId = FollowTest.makePrivate("j27p_private");
        DiscoverStand.call(DiscoverStand.session("j27p_friend"), "/rest/nav/follow?incomingId=" + starId, "{}");
        long friendId = AppTestSupport.logIn("j27p_friend").getUserId();
        DiscoverStand.call(DiscoverStand.session("j27p_private"), "/rest/nav/approve-follow?outgoingId=" + friendId, "{}");

        ProfileActivity stranger = FollowTest.openProfileAs("j27p_stranger", starId, "@j27p_private");
        assertEquals(View.VISIBLE, stranger.findViewById(R.id.show_private_account).getVisibility());
        assertNull(((android.support.v4.view.ViewPager) stranger.findViewById(R.id.profile_view_pager)).getAdapter());
        stranger.findViewById(R.id.layout_fans).performClick();
        assertNull("a stranger opened a private account's fans", shadowOf(stranger).getNextStartedActivity());

        AppTestSupport.enableClicks();
        ProfileActivity friend = FollowTest.openProfileAs("j27p_friend", starId, "@j27p_private");
        assertEquals(View.GONE, friend.findViewById(R.id.show_private_account).getVisibility());
        org.junit.Assert.assertNotNull(((android.support.v4.view.ViewPager) friend.findViewById(R.id.profile_view_pager)).getAdapter());
        friend.findViewById(R.id.layout_fans).performClick();
        assertEquals(com.talnenia.musically.activity.FansListActivity.class.getName(),
                shadowOf(friend).getNextStartedActivity().getComponent().getClassName());
    }
}
