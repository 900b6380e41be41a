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
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.FollowContactMuserActivity;
import com.talnenia.musically.activity.FollowFacebookMusersActivity;
import com.talnenia.musically.activity.RecommendUsersActivity;
import com.talnenia.musically.activity.ShowContactsMusersActivity;
import com.talnenia.musically.adapter.SocialMusersAdapter;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

import app.media.AppNavigator;
import app.media.SuggestedUser;

/** Onboarding after sign-up: skip contacts and Facebook friends, then follow a suggested person. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingFollowTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppTestSupport.startServer();
    }

    @Before
    public void enableClicks() throws Exception {
        AppTestSupport.enableClicks();
    }

    /** The row the list's adapter builds for the given handle, once the list holds it. */
    private static View rowOf(final ListView list, final String handle) throws Exception {
        final View[] row = new View[1];
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListAdapter adapter = list.getAdapter();
                for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                    if (adapter.getItem(i) instanceof SuggestedUser
                            && handle.equals(((SuggestedUser) adapter.getItem(i)).getUser().getHandle())) {
                        row[0] = adapter.getView(i, null, list);
                    }
                }
                return row[0] != null;
            }
        });
        return row[0];
    }

    @Test
    public void skipContactsThenFollowSuggestedUser() throws Exception {
        AppTestSupport.register("j08_star");
        AppTestSupport.logIn("j08_user");
        AppTestSupport.runStartTasks();
        Application app = RuntimeEnvironment.getApplication();
        AppNavigator.openFollowContacts(app, 2);
        FollowContactMuserActivity contacts = Robolectric.buildActivity(FollowContactMuserActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        contacts.findViewById(R.id.btn_skip).performClick();
        // the server config turns the Facebook friends step on
        Intent facebookStep = shadowOf(contacts).getNextStartedActivity();
        assertEquals(FollowFacebookMusersActivity.class.getName(), facebookStep.getComponent().getClassName());
        FollowFacebookMusersActivity facebook = Robolectric.buildActivity(FollowFacebookMusersActivity.class,
                facebookStep).setup().get();
        facebook.findViewById(R.id.btn_skip).performClick();
        Intent next = shadowOf(facebook).getNextStartedActivity();
        assertEquals(RecommendUsersActivity.class.getName(), next.getComponent().getClassName());

        RecommendUsersActivity recommend = Robolectric.buildActivity(RecommendUsersActivity.class, next)
                .setup().visible().get();
        ListView list = (ListView) recommend.findViewById(R.id.pulllistview_search_findfriends)
                .findViewById(android.R.id.list);
        View row = rowOf(list, "j08_star");
        row.findViewById(R.id.btn_findfriend_follow_add).performClick();
        // the stand-in now counts j08_user among j08_star's fans
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return new String(new URL("http://127.0.0.1:" + AppTestSupport.startServer()
                        + "/rest/nav/get_user_by_handle?handle=j08_star").openStream().readAllBytes(), StandardCharsets.UTF_8)
                        .contains("\"fansNum\":1");
            }
        });
    }

    @Test
    public void phoneSignUpGoesStraightToTheContactListAndBackIsIgnored() throws Exception {
        User contact = AppTestSupport.logIn("j08_contact");
        AppTestSupport.logIn("j08_user");
        Application app = RuntimeEnvironment.getApplication();
        AppNavigator.openFollowContacts(app, 4);
        FollowContactMuserActivity contacts = Robolectric.buildActivity(FollowContactMuserActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        contacts.onBackPressed();
        assertFalse(contacts.isFinishing());
        contacts.findViewById(R.id.btn_follow).performClick();
        Intent next = shadowOf(contacts).getNextStartedActivity();
        assertEquals(ShowContactsMusersActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("SIGN_UP_TYPE", -1));
        assertTrue(contacts.isFinishing());
        // a contact who has an account is listed as a selected row, and its check box unselects them
        ShowContactsMusersActivity matched = Robolectric.buildActivity(ShowContactsMusersActivity.class, next).setup().get();
        // the screen's one Next is the wired one; its one Follow all (the header's) is hidden as the code hides it
        assertTrue(matched.findViewById(R.id.btn_next).hasOnClickListeners());
        assertEquals(View.GONE, matched.findViewById(R.id.btn_follow_all).getVisibility());
        ListView list = ((PullToRefreshListView) matched.findViewById(R.id.follow_friends_pull_to_refresh_list_view))
                .getRefreshableView();
        SocialMusersAdapter adapter = (SocialMusersAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        adapter.setItems(Collections.singletonList(contact));
        adapter.setUsers(new ArrayList<>(Collections.singletonList(contact)));
        CheckBox box = (CheckBox) adapter.getView(0, null, list).findViewById(R.id.select_checkbox);
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(box.isChecked());
    }

    @Test
    public void followingAPrivateSuggestionOnlySendsARequest() throws Exception {
        String star = DiscoverStand.session("j08_private");
        DiscoverStand.call(star, "/rest/nav/user_edit", "{\"userSettingDTO\":{\"secret\":true}}");
        AppTestSupport.logIn("j08_asker");
        RecommendUsersActivity recommend = Robolectric.buildActivity(RecommendUsersActivity.class).setup().visible().get();
        ListView list = (ListView) recommend.findViewById(R.id.pulllistview_search_findfriends)
                .findViewById(android.R.id.list);
        rowOf(list, "j08_private").findViewById(R.id.btn_findfriend_follow_add).performClick();
        final String asker = DiscoverStand.session("j08_asker");
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return DiscoverStand.get(star, "/rest/nav/musers_current_muser_friendship_requested").toString()
                        .contains("j08_asker");
            }
        });
        assertTrue(DiscoverStand.get(asker, "/rest/nav/get_user_by_handle?handle=j08_private").toString()
                .contains("\"fansNum\":0"));
        assertTrue(suggested(list, "j08_private").isRequested());
        assertFalse(suggested(list, "j08_private").isFollowed());
    }

    @Test
    public void tappingAFollowedSuggestionAgainAsksAndUnfollows() throws Exception {
        AppTestSupport.register("j08_idol");
        AppTestSupport.logIn("j08_fan");
        RecommendUsersActivity recommend = Robolectric.buildActivity(RecommendUsersActivity.class).setup().visible().get();
        ListView list = (ListView) recommend.findViewById(R.id.pulllistview_search_findfriends)
                .findViewById(android.R.id.list);
        View button = rowOf(list, "j08_idol").findViewById(R.id.btn_findfriend_follow_add);
        button.performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return idolFans().contains("\"fansNum\":1");
            }
        });
        button.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return idolFans().contains("\"fansNum\":0");
            }
        });
        assertFalse(suggested(list, "j08_idol").isFollowed());
    }

    private static String idolFans() throws Exception {
        return DiscoverStand.get(null, "/rest/nav/get_user_by_handle?handle=j08_idol").toString();
    }

    /** The user of the list's suggestion with the given handle. */
    private static User suggested(ListView list, String handle) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof SuggestedUser
                    && handle.equals(((SuggestedUser) adapter.getItem(i)).getUser().getHandle())) {
                return ((SuggestedUser) adapter.getItem(i)).getUser();
            }
        }
        throw new AssertionError("no suggestion " + handle);
    }
}
