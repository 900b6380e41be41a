package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnenia.lively.router.view.JoinLiveActivity;
import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.MainShowActivity;
import com.talnenia.musically.activity.MusicalPlayActivity;
import com.talnenia.musically.activity.ProfileViewersActivity;
import com.talnenia.musically.customview.notifycationview.NotificationCheckMyProfileHeadView;
import com.talnenia.musically.customview.notifycationview.MusNotificationMessageBase;
import com.talnenia.musically.customview.notifycationview.NotificationComment;
import com.talnenia.musically.customview.notifycationview.NotificationFollow;
import com.talnenia.musically.customview.notifycationview.NotificationLive;
import com.talnenia.musically.customview.notifycationview.NotificationNormal;
import com.talnenia.musically.customview.notifycationview.NotificationFollowRequestHeadShow;
import com.talnenia.musically.followrequest.NotificationRequiredActivity;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.profile.ProfileActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.media.DaoFactory;
import app.media.AppNavigator;
import app.media.NavigatorCache;
import app.media.SocialRelations;

/**
 * A new follower shows up as a row of the Inbox tab, loaded from the server's notifications;
 * the "viewed your profile" header opens the list of who viewed it.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void inboxShowsTheNewFollower() throws Exception {
        long meId = AppTestSupport.logIn("j31_me").getUserId();
        AppTestSupport.logIn("j31_fan");
        AppTestSupport.idleUntil(() -> NavigatorCache.getInstance().getNavigatorBean() != null);
        final boolean[] followed = new boolean[1];
        SocialRelations.followById(meId).subscribe(r -> followed[0] = r.isSuccess(), e -> { });
        AppTestSupport.idleUntil(() -> followed[0]);
        AppTestSupport.logIn("j31_me");
        AppTestSupport.idleUntil(() -> NavigatorCache.getInstance().getNavigatorBean() != null);

        Application app = RuntimeEnvironment.getApplication();
        AppNavigator.openMainShow(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        MainShowActivity main = Robolectric.buildActivity(MainShowActivity.class, intent).setup().get();
        main.findViewById(R.id.btn_notifications).performClick();

        AppTestSupport.idleUntil(() -> {
            RecyclerView list = (RecyclerView) main.findViewById(R.id.message_recycle_view);
            return list != null && texts(list).contains("j31_fan");
        });
        // the selected tab's word, cut out of its image, shows the tab's colour, which reads against the dark
        // the code gives the image
        ImageView inbox = (ImageView) main.findViewById(R.id.btn_notifications);
        assertTrue(ColorUtils.calculateContrast(((PorterDuffColorFilter) inbox.getColorFilter()).getColor(),
                ((ColorDrawable) inbox.getBackground()).getColor()) > 2);
    }

    @Test
    public void profileViewerHeaderOpensTheViewerList() throws Exception {
        long meId = AppTestSupport.logIn("j31v_me").getUserId();
        AppTestSupport.logIn("j31v_visitor");
        AppTestSupport.idleUntil(() -> NavigatorCache.getInstance().getNavigatorBean() != null);
        Application app = RuntimeEnvironment.getApplication();
        AppNavigator.openProfile(app, meId);
        ProfileActivity visit = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        AppTestSupport.idleUntil(() -> texts(visit.findViewById(R.id.profile_header_container)).contains("@j31v_me"));
        AppTestSupport.logIn("j31v_me");

        AppNavigator.openMainShow(app);
        MainShowActivity main = Robolectric.buildActivity(MainShowActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.btn_notifications).performClick();
        final View[] header = new View[1];
        AppTestSupport.idleUntil(() -> (header[0] = find((View) main.findViewById(R.id.message_recycle_view),
                NotificationCheckMyProfileHeadView.class)) != null);
        header[0].performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileViewersActivity.class.getName(), next.getComponent().getClassName());
        ProfileViewersActivity viewers = Robolectric.buildActivity(ProfileViewersActivity.class, next).setup().get();
        final RecyclerView list = (RecyclerView) viewers.findViewById(R.id.recycle_view);
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // the first row as the screen's adapter binds it
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        assertTrue(texts(row.itemView).contains("j31v_visitor"));
    }

    @Test
    public void pendingFollowRequestsShowAHeaderThatOpensThem() throws Exception {
        long meId = FollowTest.makePrivate("j31r_private");
        DiscoverStand.call(DiscoverStand.session("j31r_asker"), "/rest/nav/follow?incomingId=" + meId, "{}");
        DiscoverStand.call(DiscoverStand.session("j31r_asker2"), "/rest/nav/follow?incomingId=" + meId, "{}");
        MainShowActivity main = openInbox("j31r_private");
        final View[] header = new View[1];
        AppTestSupport.idleUntil(() -> (header[0] = find((View) main.findViewById(R.id.message_recycle_view),
                NotificationFollowRequestHeadShow.class)) != null);
        assertTrue(texts(header[0]).contains("2"));
        header[0].performClick();
        assertEquals(NotificationRequiredActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inboxFetchesEveryPageTheServerHas() throws Exception {
        String me = DiscoverStand.session("j31p_me");
        long id = DiscoverStand.publishMusical(me, "j31 busy clip", 0);
        String fan = DiscoverStand.session("j31p_fan");
        for (int i = 1; i <= 25; i++) {
            DiscoverStand.call(fan, "/rest/nav/create_comment?musicalId=" + id,
                    "{\"commentText\":\"comment number " + i + "\",\"targetKey\":\"" + id + "\"}");
        }
        MainShowActivity main = openInbox("j31p_me");
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.message_recycle_view);
        AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 25);
    }

    @Test
    public void followRowOpensTheFollowerAndLikeAndCommentRowsOpenTheirVideo() throws Exception {
        String me = DiscoverStand.session("j31n_me");
        long id = DiscoverStand.publishMusical(me, "j31 tagged clip", 0);
        long meId = DiscoverStand.get(me, "/rest/nav/musicals_single?id=" + id)
                .getAsJsonObject("result").getAsJsonObject("author").get("userId").getAsLong();
        String fan = DiscoverStand.session("j31n_fan");
        DiscoverStand.call(fan, "/rest/nav/follow?incomingId=" + meId, "{}");
        DiscoverStand.call(fan, "/rest/nav/musical_like?musicalId=" + id, "{}");
        DiscoverStand.call(fan, "/rest/nav/create_comment?musicalId=" + id,
                "{\"commentText\":\"nice #j31tag\",\"targetKey\":\"" + id + "\"}");
        MainShowActivity main = openInbox("j31n_me");
        final View list = main.findViewById(R.id.message_recycle_view);
        final View[] rows = new View[3];
        AppTestSupport.idleUntil(() -> {
            rows[0] = find(list, NotificationFollow.class);
            rows[1] = find(list, NotificationNormal.class);
            rows[2] = find(list, NotificationComment.class);
            return rows[0] != null && rows[1] != null && rows[2] != null;
        });
        ((MusNotificationMessageBase<?>) rows[0]).getMessageView().performClick();
        assertEquals(ProfileActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // a row with a link opens it, before any #tag of its text
        for (int i = 1; i < 3; i++) {
            ((MusNotificationMessageBase<?>) rows[i]).getMessageView().performClick();
            Intent video = shadowOf(main).getNextStartedActivity();
            assertEquals(MusicalPlayActivity.class.getName(), video.getComponent().getClassName());
            assertEquals(String.valueOf(id), video.getStringExtra("id"));
        }
    }

    @Test
    public void aFollowedHostsLiveRowOpensTheRoom() throws Exception {
        com.google.gson.JsonObject live = WatchLiveTest.goLive("j31l_host", "Inbox_show");
        DiscoverStand.call(DiscoverStand.session("j31l_fan"), "/rest/nav/follow?incomingId="
                + live.getAsJsonObject("user").get("id").getAsLong(), "{}");
        MainShowActivity main = openInbox("j31l_fan");
        final View[] row = new View[1];
        AppTestSupport.idleUntil(() -> (row[0] = find(main.findViewById(R.id.message_recycle_view), NotificationLive.class)) != null
                && texts(row[0]).contains("j31l_host"));
        row[0].performClick();
        Intent join = shadowOf(main).getNextStartedActivity();
        assertEquals(JoinLiveActivity.class.getName(), join.getComponent().getClassName());
        assertEquals(live.get("id").getAsLong(), join.getLongExtra("live_id", 0));
    }

    @Test
    public void anAcceptedFollowRequestStoresTheAccepterAsFollowed() throws Exception {
        String star = DiscoverStand.session("j31a_private");
        long starId = DiscoverStand.call(star, "/rest/nav/user_edit", "{\"userSettingDTO\":{\"secret\":true}}")
                .getAsJsonObject("result").get("userId").getAsLong();
        long askerId = AppTestSupport.logIn("j31a_asker").getUserId();
        String asker = DiscoverStand.session("j31a_asker");
        DiscoverStand.call(asker, "/rest/nav/follow?incomingId=" + starId, "{}");
        DiscoverStand.call(star, "/rest/nav/approve-follow?outgoingId=" + askerId, "{}");
        // twenty comments after it leave the acceptance on the first of two pages
        long id = DiscoverStand.publishMusical(asker, "j31a clip", 0);
        for (int i = 1; i <= 20; i++) {
            DiscoverStand.call(star, "/rest/nav/create_comment?musicalId=" + id,
                    "{\"commentText\":\"comment " + i + "\",\"targetKey\":\"" + id + "\"}");
        }
        openInbox("j31a_asker");
        // the accepter is not stored yet, so the app fetches it (FollowNotifier)
        AppTestSupport.idleUntil(() -> {
            User u = DaoFactory.getResourceDao().findById(starId);
            return u != null && u.isFollowed();
        });
    }

    static MainShowActivity openInbox(String handle) throws Exception {
        AppTestSupport.logIn(handle);
        AppTestSupport.idleUntil(() -> NavigatorCache.getInstance().getNavigatorBean() != null);
        Application app = RuntimeEnvironment.getApplication();
        AppNavigator.openMainShow(app);
        MainShowActivity main = Robolectric.buildActivity(MainShowActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.btn_notifications).performClick();
        return main;
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }
}
