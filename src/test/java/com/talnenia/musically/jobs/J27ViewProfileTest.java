package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talnenia.lively.channel.view.ChannelActivity;
import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.profile.ProfileActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.media.Navigator2;
import streamly.zhiliaoapp.com.ijkplayer_widget.widget.media.IjkVideoView;
import app.media.NavigatorCache;

/** J27: another user's profile opens from the navigator and shows that user as the server holds it. */
@RunWith(RobolectricTestRunner.class)
public class J27ViewProfileTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Before
    public void enableClicks() throws Exception {
        AppTestSupport.enableClicks();
    }

    @Test
    public void anotherUsersProfileShowsTheirNameAndHandle() throws Exception {
        long starId = AppTestSupport.logIn("j27_star").getUserId();
        AppTestSupport.logIn("j27_viewer");
        AppTestSupport.idleUntil(() -> NavigatorCache.getInstance().getNavigatorBean() != null);

        Application app = RuntimeEnvironment.getApplication();
        Navigator2.openProfile(app, starId);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();

        final TextView handle = (TextView) activity.findViewById(R.id.tv_handle_name);
        AppTestSupport.idleUntil(() -> "@j27_star".equals(String.valueOf(handle.getText())));
        TextView name = (TextView) activity.findViewById(R.id.other_user_name);
        assertEquals("j27_star", String.valueOf(name.getText()));
    }

    @Test
    public void aHostsProfileShowsTheirLiveCardPlaying() throws Exception {
        com.google.gson.JsonObject live = J37WatchLiveTest.goLive("j27_live_host", "Sunset_Jam");
        ProfileActivity profile = J29FollowTest.openProfileAs("j27_live_viewer",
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
        com.google.gson.JsonObject live = J37WatchLiveTest.goLive("j27_cast_host", "Old_show");
        J37WatchLiveTest.broadcaster(live.get("session").getAsString(), "POST", "/rest/lives/v1/lives/" + live.get("id").getAsLong() + "/end");
        assertEquals(ChannelActivity.class.getName(), openChannelCard("j27_cast_viewer",
                live.getAsJsonObject("user").get("id").getAsLong(), "@j27_cast_host").getComponent().getClassName());
    }

    /** The viewer taps the channel card of the user's profile once it shows; returns the screen it starts. */
    static Intent openChannelCard(String viewer, long userId, String handle) throws Exception {
        AppTestSupport.bindDownloadService();
        final ProfileActivity profile = J29FollowTest.openProfileAs(viewer, userId, handle);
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
        final long starId = J29FollowTest.makePrivate("j27p_private");
        DiscoverStand.call(DiscoverStand.session("j27p_friend"), "/rest/nav/follow?incomingId=" + starId, "{}");
        long friendId = AppTestSupport.logIn("j27p_friend").getUserId();
        DiscoverStand.call(DiscoverStand.session("j27p_private"), "/rest/nav/approve-follow?outgoingId=" + friendId, "{}");

        ProfileActivity stranger = J29FollowTest.openProfileAs("j27p_stranger", starId, "@j27p_private");
        assertEquals(View.VISIBLE, stranger.findViewById(R.id.show_private_account).getVisibility());
        assertNull(((android.support.v4.view.ViewPager) stranger.findViewById(R.id.profile_view_pager)).getAdapter());
        stranger.findViewById(R.id.layout_fans).performClick();
        assertNull("a stranger opened a private account's fans", shadowOf(stranger).getNextStartedActivity());

        AppTestSupport.enableClicks();
        ProfileActivity friend = J29FollowTest.openProfileAs("j27p_friend", starId, "@j27p_private");
        assertEquals(View.GONE, friend.findViewById(R.id.show_private_account).getVisibility());
        org.junit.Assert.assertNotNull(((android.support.v4.view.ViewPager) friend.findViewById(R.id.profile_view_pager)).getAdapter());
        friend.findViewById(R.id.layout_fans).performClick();
        assertEquals(com.talnenia.musically.activity.FansListActivity.class.getName(),
                shadowOf(friend).getNextStartedActivity().getComponent().getClassName());
    }
}
