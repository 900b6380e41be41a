package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.FansListActivity;
import com.talnenia.musically.followrequest.NotificationRequiredActivity;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.profile.ProfileActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.media.RetrofitApiClient;
import app.media.DaoFactory;
import app.media.AppNavigator;
import app.media.NavigatorCache;
import app.media.UserDiscoverRepository;
import app.media.UserDtoMapper;

/**
 * Following a user from their profile makes the server hold it, and their follower list shows
 * the follower; following a private account sends a request that its owner sees.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Before
    public void enableClicks() throws Exception {
        AppTestSupport.enableClicks();
    }

    @Test
    public void followFromProfileThenFollowerListShowsTheFan() throws Exception {
        final long starId = AppTestSupport.logIn("j29_star").getUserId();
        AppTestSupport.logIn("j29_fan");
        AppTestSupport.idleUntil(() -> NavigatorCache.getInstance().getNavigatorBean() != null);

        Application app = RuntimeEnvironment.getApplication();
        AppNavigator.openProfile(app, starId);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        AppTestSupport.idleUntil(() -> "@j29_star".equals(String.valueOf(
                ((android.widget.TextView) profile.findViewById(R.id.tv_handle_name)).getText())));
        org.junit.Assert.assertFalse("Message shows for a user not followed", profile.findViewById(R.id.send_msg).isShown());
        profile.findViewById(R.id.btn_profile_follow).performClick();
        final long tappedAt = System.currentTimeMillis();

        AppTestSupport.idleUntil(() -> serverSaysFollowed(starId));

        // the user's next tap comes after the app's 650 ms fast-click guard
        AppTestSupport.idleUntil(() -> System.currentTimeMillis() - tappedAt > 700);
        profile.findViewById(R.id.layout_fans).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertNotNull("the fans count opened nothing", next);
        assertEquals(FansListActivity.class.getName(), next.getComponent().getClassName());
        FansListActivity fans = Robolectric.buildActivity(FansListActivity.class, next).setup().get();
        final ListView list = ((PullToRefreshListView) fans.findViewById(R.id.fans_list_view)).getRefreshableView();
        AppTestSupport.idleUntil(() -> handles(list.getAdapter()).contains("j29_fan"));
    }

    @Test
    public void followingAPrivateAccountBecomesARequestItsOwnerSees() throws Exception {
        // the private-account switch of the settings screen: the current user, made secret, is sent back
        final long starId = makePrivate("j29_private");

        AppTestSupport.logIn("j29_asker");
        Application app = RuntimeEnvironment.getApplication();
        AppNavigator.openProfile(app, starId);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        AppTestSupport.idleUntil(() -> "@j29_private".equals(String.valueOf(
                ((android.widget.TextView) profile.findViewById(R.id.tv_handle_name)).getText())));
        profile.findViewById(R.id.btn_profile_follow).performClick();
        final User[] seen = new User[1];
        AppTestSupport.idleUntil(() -> {
            UserDiscoverRepository.fetchUserInfo(starId).subscribe(u -> seen[0] = u, e -> { });
            AppTestSupport.idleUntil(() -> seen[0] != null);
            return seen[0].isRequested();
        });
        assertEquals(false, seen[0].isFollowed());

        AppTestSupport.logIn("j29_private");
        AppNavigator.openNotificationRequired(profile);
        NotificationRequiredActivity requests = Robolectric.buildActivity(NotificationRequiredActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        final RecyclerView list = (RecyclerView) requests.findViewById(R.id.message_pulllist);
        AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        assertTrue(texts(row.itemView).contains("j29_asker"));
    }

    @Test
    public void unfollowWaitsForConfirmationThenLeavesTheServer() throws Exception {
        final long starId = AppTestSupport.logIn("j29u_star").getUserId();
        DiscoverStand.call(DiscoverStand.session("j29u_fan"), "/rest/nav/follow?incomingId=" + starId, "{}");
        ProfileActivity profile = openProfileAs("j29u_fan", starId, "@j29u_star");
        // a followed user's button, or with the direct inbox on, the unfollow icon beside "message"
        View follow = profile.findViewById(R.id.btn_profile_follow);
        (follow.getVisibility() == View.VISIBLE ? follow : profile.findViewById(R.id.unfollow_user)).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue("unfollowed before the user confirmed", serverSaysFollowed(starId));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleUntil(() -> !serverSaysFollowed(starId));
    }

    @Test
    public void followRefusedByTheServerIsShownAndRolledBack() throws Exception {
        final long starId = AppTestSupport.logIn("j29r_star").getUserId();
        final long fanId = AppTestSupport.logIn("j29r_fan").getUserId();
        ProfileActivity profile = openProfileAs("j29r_fan", starId, "@j29r_star");
        final TextView button = (TextView) profile.findViewById(R.id.btn_profile_follow);
        final String follow = String.valueOf(button.getText());
        // the star blocks the fan while the profile is open
        DiscoverStand.call(DiscoverStand.session("j29r_star"), "/rest/nav/block?incomingId=" + fanId, "{}");
        button.performClick();
        AppTestSupport.idleUntil(() -> CommentTest.errorShown("You can't follow this user."));
        AppTestSupport.idleUntil(() -> follow.equals(String.valueOf(button.getText())));
        assertEquals(false, serverSaysFollowed(starId));
    }

    @Test
    public void postNotificationsRefusedByTheServerAreRolledBack() throws Exception {
        final long starId = AppTestSupport.logIn("j29n_star").getUserId();
        String fan = DiscoverStand.session("j29n_fan");
        DiscoverStand.call(fan, "/rest/nav/follow?incomingId=" + starId, "{}");
        ProfileActivity profile = openProfileAs("j29n_fan", starId, "@j29n_star");
        // the fan unfollows elsewhere while the profile is open, so the server refuses the watch
        DiscoverStand.call(fan, "/rest/nav/unfollow?incomingId=" + starId, "{}");
        WatchVideoTest.clickable(profile.getWindow().getDecorView(), R.id.btn_setting).performClick();
        CommentTest.pick(10);
        final View bell = profile.findViewById(R.id.btn_add_profile);
        AppTestSupport.idleUntil(() -> bell.getVisibility() == View.INVISIBLE);
        assertFalse(DaoFactory.getResourceDao().findById(starId).isPostNotify());
    }

    @Test
    public void approvedRequestMakesAFollowerAndRefusedOneIsDropped() throws Exception {
        final long starId = makePrivate("j29a_private");
        String star = DiscoverStand.session("j29a_private");
        DiscoverStand.call(DiscoverStand.session("j29a_first"), "/rest/nav/follow?incomingId=" + starId, "{}");
        DiscoverStand.call(DiscoverStand.session("j29a_second"), "/rest/nav/follow?incomingId=" + starId, "{}");
        // the Inbox's follow-request header opens the screen (AppNavigator.openNotificationRequired)
        AppTestSupport.logIn("j29a_private");
        NotificationRequiredActivity requests = Robolectric.buildActivity(NotificationRequiredActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) requests.findViewById(R.id.message_pulllist);
        AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        final String approved = texts(row.itemView).contains("j29a_second") ? "j29a_second" : "j29a_first";
        final String refused = approved.equals("j29a_first") ? "j29a_second" : "j29a_first";
        row.itemView.findViewById(R.id.btn_confirm).performClick();
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        AppTestSupport.idleUntil(() -> DiscoverStand.get(star, "/rest/nav/uservo_current_muser_followed")
                .toString().contains(approved));

        row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        assertTrue(texts(row.itemView).contains(refused));
        row.itemView.findViewById(R.id.btn_refuse).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        AppTestSupport.idleUntil(() -> !DiscoverStand.get(star, "/rest/nav/musers_current_muser_friendship_requested")
                .toString().contains(refused));
        assertTrue(!DiscoverStand.get(star, "/rest/nav/uservo_current_muser_followed").toString().contains(refused));
    }

    @Test
    public void blockingFromTheProfileMenuIsStoredAndConfirmed() throws Exception {
        final long trollId = AppTestSupport.logIn("j29b_troll").getUserId();
        ProfileActivity profile = openProfileAs("j29b_me", trollId, "@j29b_troll");
        WatchVideoTest.clickable(profile.getWindow().getDecorView(), R.id.btn_setting).performClick();
        CommentTest.pick(202);
        final String warned = profile.getString(R.string.block_user_warning);
        AppTestSupport.idleUntil(() -> warned.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(DiscoverStand.get(DiscoverStand.session("j29b_me"), "/rest/nav/uservo_current_muser_blocking")
                .toString().contains("j29b_troll"));
    }

    @Test
    public void aFollowAndThenAnUnfollowMadeElsewhereBothShowOnTheOpenProfile() throws Exception {
        final long starId = AppTestSupport.logIn("j29e_star").getUserId();
        ProfileActivity profile = openProfileAs("j29e_fan", starId, "@j29e_star");
        final TextView button = (TextView) profile.findViewById(R.id.btn_profile_follow);
        final String follow = String.valueOf(button.getText());
        // another screen follows the star, then unfollows: each time the screens showing the star are told
        User followed = new User();
        followed.setUserId(starId);
        followed.setFollowed(true);
        DaoFactory.getResourceDao().notifyUserUpdated(followed);
        assertFalse(button.isShown() && follow.equals(String.valueOf(button.getText())));
        User unfollowed = new User();
        unfollowed.setUserId(starId);
        DaoFactory.getResourceDao().notifyUserUpdated(unfollowed);
        assertTrue(button.isShown());
        assertEquals(follow, String.valueOf(button.getText()));
    }

    /** The Following list of one's own profile: its section rows show their titles alone. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void theFollowingListsSectionRowsShowOnlyTheirTitles() throws Exception {
        long palId = AppTestSupport.logIn("j29s_pal").getUserId();
        DiscoverStand.call(DiscoverStand.session("j29s_me"), "/rest/nav/follow?incomingId=" + palId, "{}");
        long meId = AppTestSupport.logIn("j29s_me").getUserId();
        ProfileActivity profile = openProfileAs("j29s_me", meId, "@j29s_me");
        profile.findViewById(R.id.layout_following).performClick();
        com.talnenia.musically.activity.FollowListActivity following = Robolectric.buildActivity(
                com.talnenia.musically.activity.FollowListActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        final View list = following.findViewById(R.id.pull_to_refresh_pinned_section_list_view);
        final TextView[] title = new TextView[1];
        AppTestSupport.idleUntil(() -> (title[0] = (TextView) list.findViewById(R.id.following_tab_head)) != null);
        View row = (View) title[0].getParent();
        assertEquals(title[0].getText() + "\n", texts(row));
        TagPageTest.assertShownButtonsAct(row);
    }

    /** Logs in as the viewer and opens the user's profile, once it shows the handle. */
    static ProfileActivity openProfileAs(String viewer, long userId, final String handle) throws Exception {
        AppTestSupport.logIn(viewer);
        AppTestSupport.idleUntil(() -> NavigatorCache.getInstance().getNavigatorBean() != null);
        Application app = RuntimeEnvironment.getApplication();
        AppNavigator.openProfile(app, userId);
        final ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        AppTestSupport.idleUntil(() -> handle.equals(String.valueOf(
                ((TextView) profile.findViewById(R.id.tv_handle_name)).getText())));
        // a stored user shows at once; the server's answer then opens the clip tabs or the private notice
        AppTestSupport.idleUntil(() -> profile.findViewById(R.id.profile_musical_recycler) != null
                || profile.findViewById(R.id.show_private_account).getVisibility() == View.VISIBLE);
        return profile;
    }

    /** The settings screen's private-account switch, as the happy path sets it; returns the user id. */
    static long makePrivate(String handle) throws Exception {
        long id = AppTestSupport.logIn(handle).getUserId();
        AppTestSupport.idleUntil(() -> NavigatorCache.getInstance().getNavigatorBean() != null);
        DaoFactory.getResourceDao().getCurrentUser().setSecret(true);
        final Object[] saved = new Object[1];
        RetrofitApiClient.getInstance().create(APIService.class).userEdit(UserDtoMapper.toBasicDto())
                .subscribe(r -> saved[0] = r, e -> saved[0] = e);
        AppTestSupport.idleUntil(() -> saved[0] != null);
        return id;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static boolean serverSaysFollowed(long userId) throws Exception {
        final User[] seen = new User[1];
        UserDiscoverRepository.fetchUserInfo(userId).subscribe(u -> seen[0] = u, e -> { });
        AppTestSupport.idleUntil(() -> seen[0] != null);
        return seen[0].isFollowed();
    }

    private static String handles(ListAdapter adapter) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof User) {
                out.append(((User) item).getHandle()).append(' ');
            }
        }
        return out.toString();
    }
}
