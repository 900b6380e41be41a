package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.SearchFriendsActivity;
import com.talnenia.musically.friends.adapter.FindFriendAdapter;
import com.talnenia.musically.friends.view.InviteFriendsActivity;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.MusEmptyView;
import com.talnenia.musically.uikit.widget.MusSearchView;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.profile.ProfileActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.media.Navigator2;
import app.media.MusListParams;
import app.media.NavigatorCache;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** J30: searching people by handle lists the server's user, and a tap opens that user's profile. */
@RunWith(RobolectricTestRunner.class)
public class J30FindFriendsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void searchByHandleFindsTheUserAndOpensTheirProfile() throws Exception {
        long targetId = AppTestSupport.logIn("j30_target").getUserId();
        AppTestSupport.logIn("j30_seeker");
        AppTestSupport.idleUntil(() -> NavigatorCache.getInstance().getNavigatorBean() != null);

        Application app = RuntimeEnvironment.getApplication();
        Navigator2.openSearchFriends(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        SearchFriendsActivity activity = Robolectric.buildActivity(SearchFriendsActivity.class, intent).setup().get();

        EditText search = ((MusSearchView) activity.findViewById(R.id.search_edit)).getSearchView();
        search.setText("j30_tar");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview_findfriendresult))
                .getRefreshableView();
        AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);

        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(targetId, next.getLongExtra("USER_ID", 0));
    }

    @Test
    public void searchMatchingNobodyShowsNoUserFoundUntilTheTextIsCleared() throws Exception {
        SearchFriendsActivity activity = openSearchAsSeeker();
        EditText search = ((MusSearchView) activity.findViewById(R.id.search_edit)).getSearchView();
        search.setText("j30_nobody_zz");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final MusEmptyView empty = emptyView(activity.getWindow().getDecorView());
        AppTestSupport.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_muser_found),
                ((TextView) empty.findViewById(R.id.tx_emptystr)).getText().toString());

        search.setText("");
        assertEquals(View.INVISIBLE, empty.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.listview_findfriendresult).getVisibility());
    }

    @Test
    public void keyboardActionOtherThanSearchDoesNotSearch() throws Exception {
        SearchFriendsActivity activity = openSearchAsSeeker();
        EditText search = ((MusSearchView) activity.findViewById(R.id.search_edit)).getSearchView();
        search.setText("j30_tar");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        final long until = System.currentTimeMillis() + 1500;
        AppTestSupport.idleUntil(() -> System.currentTimeMillis() > until);
        PullToRefreshListView results = (PullToRefreshListView) activity.findViewById(R.id.listview_findfriendresult);
        assertEquals(View.INVISIBLE, results.getVisibility());
    }

    /** The screen's empty-result view. */
    static MusEmptyView emptyView(View root) {
        if (root instanceof MusEmptyView) {
            return (MusEmptyView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                MusEmptyView found = emptyView(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** After its suggestions the invite screen lists the server's featured stars, each row showing its user. */
    @Test
    public void inviteScreenAppendsTheFeaturedStars() throws Exception {
        AppTestSupport.logIn("j30_star");
        AppTestSupport.logIn("j30_inviter");
        InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        StickyListHeadersListView list = (StickyListHeadersListView) ((PullToRefreshBase<?>) invite
                .findViewById(R.id.pulllistview_search_findfriends)).getRefreshableView();
        final FindFriendAdapter adapter = (FindFriendAdapter) list.getAdapter();
        final String featured = invite.getString(R.string.featured_musical_stars);
        final int[] row = {-1};
        AppTestSupport.idleUntil(() -> {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (featured.equals(((MusListParams) adapter.getItem(i)).getKeyword())) {
                    row[0] = i;
                    return true;
                }
            }
            return false;
        });
        TextView handle = (TextView) adapter.getView(row[0], null, list.getWrappedList()).findViewById(R.id.tx_findfriend_handleName);
        assertTrue(handle.getText().toString(), handle.getText().toString().matches("@\\w+"));
    }

    /** Facebook on the invite screen starts the SDK's login, and the SDK's cancel comes back as the app's toast. */
    @Test
    public void facebookOnTheInviteScreenReachesTheSdk() throws Exception {
        AppTestSupport.logIn("j30_inviter");
        InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        invite.findViewById(R.id.layout_connect_facebook).performClick();

        ShadowActivity.IntentForResult started = shadowOf(invite).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(invite).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(invite.getString(R.string.cancel), ShadowToast.getTextOfLatestToast());
    }

    /** j30_seeker logs in and opens the people search. */
    private static SearchFriendsActivity openSearchAsSeeker() throws Exception {
        AppTestSupport.logIn("j30_seeker");
        AppTestSupport.idleUntil(() -> NavigatorCache.getInstance().getNavigatorBean() != null);
        Application app = RuntimeEnvironment.getApplication();
        Navigator2.openSearchFriends(app);
        return Robolectric.buildActivity(SearchFriendsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }
}
