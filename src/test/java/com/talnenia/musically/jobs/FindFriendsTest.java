package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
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
import com.talnenia.musically.friends.adapter.FindFriendsRecyclerViewAdapter;
import com.talnenia.musically.friends.view.FindFriendsActivity;
import com.talnenia.musically.friends.view.InviteFriendsActivity;
import com.talnenia.musically.friends.view.MusersCardView;
import com.talnenia.musically.friends.view.MusersInterestItem;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import app.media.FindFriendFlags;
import app.media.AppNavigator;
import app.media.MusListParams;
import app.media.NavigatorCache;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubserver.StubServer;

/** Searching people by handle lists the server's user, and a tap opens that user's profile. */
@RunWith(RobolectricTestRunner.class)
public class FindFriendsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    /** Eight people for the lists: the suggestions, the invite screen's rows and a search's results. */
    private static void logInPals() throws Exception {
        for (int i = 1; i <= 8; i++) {
            AppTestSupport.logIn("j30_pal" + i);
        }
    }

    /** The rows of a list that lie whole on it (the first ones, as a user sees them). */
    private static int rowsShown(ViewGroup list, Class<?> row) {
        int shown = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            shown += row.isInstance(child) && child.getBottom() <= list.getHeight() ? 1 : 0;
        }
        return shown;
    }

    /** With the server's switch use-new-find-friend on, Find friends at phone size shows its cards and its
     *  suggestion rows, each with its name, scrolls through them, and a pull from the top refreshes them. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @SuppressWarnings("unchecked")
    public void newFindFriendsShowsCardsAndSuggestionRowsAtPhoneSize() throws Exception {
        java.lang.reflect.Field field = StubServer.class.getDeclaredField("routes");
        field.setAccessible(true);
        Object routes = field.get(null);
        field = routes.getClass().getDeclaredField("s");
        field.setAccessible(true);
        Object store = field.get(routes);
        field = store.getClass().getDeclaredField("configSwitches");
        field.setAccessible(true);
        Map<String, String> switches = (Map<String, String>) field.get(store);
        switches.put("use-new-find-friend", "true");
        try {
            logInPals();
            AppTestSupport.logIn("j30_finder");
            AppTestSupport.idleUntil(() -> FindFriendFlags.isNewFindFriendEnabled());
            Application app = RuntimeEnvironment.getApplication();
            AppNavigator.openFindOrInviteFriends(app);
            FindFriendsActivity find = Robolectric.buildActivity(FindFriendsActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            final RecyclerView list = (RecyclerView) find.findViewById(R.id.friends_recycler_view);
            final FindFriendsRecyclerViewAdapter adapter = (FindFriendsRecyclerViewAdapter) list.getAdapter();
            AppTestSupport.idleUntil(() -> adapter.getInterestItems().size() >= 8
                    && CommentTest.find(list, MusersCardView.class) != null);
            assertTrue(((TextView) CommentTest.find(list, MusersCardView.class).findViewById(R.id.tv_user_nick))
                    .getText().length() > 0);
            // each card shows its avatar's placeholder, its name on one line, and Follow and Ignore each as wide as
            // a sans-serif font sets the word (about 0.6 of the text size a letter) with the button's padding
            ViewGroup cards = (ViewGroup) find.findViewById(R.id.known_people_recycler_view);
            for (int i = 0; i < cards.getChildCount(); i++) {
                View card = cards.getChildAt(i);
                assertTrue(card.findViewById(R.id.sdv_user_icon).getBackground() != null);
                TextView name = (TextView) card.findViewById(R.id.tv_user_nick);
                assertTrue(name.isShown() && name.getLineCount() == 1);
                for (int id : new int[] {R.id.follow_user, R.id.btn_ignore}) {
                    TextView button = (TextView) card.findViewById(id);
                    float needs = 0.6f * button.getTextSize() * button.length() + button.getPaddingLeft() + button.getPaddingRight();
                    assertTrue(button.getText() + " needs " + needs + " px, has " + button.getWidth(),
                            button.isShown() && button.getWidth() >= needs && button.getLineCount() == 1);
                }
            }
            // the first suggestion row lies whole on the screen, with its name
            assertTrue(rowsShown(list, MusersInterestItem.class) >= 1);
            assertEquals(adapter.getInterestItems().get(0).getUser().getNickName(), ((TextView) list
                    .findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_user_nick)).getText().toString());
            TagPageTest.assertShownButtonsAct(find.getWindow().getDecorView());

            // a pull from the top of the list refreshes it
            SwipeRefreshLayout pull = (SwipeRefreshLayout) find.findViewById(R.id.ptr_layout);
            long t = SystemClock.uptimeMillis();
            float x = list.getWidth() / 2f;
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
            for (int y = 80; y <= 650; y += 30) {
                pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
            }
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 650, 0));
            assertTrue(pull.isRefreshing());

            // the last suggestion row is reached by scrolling, with its name
            final int last = 2 + adapter.getInterestItems().size();
            list.scrollToPosition(last);
            AppTestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(last) != null);
            assertEquals(adapter.getInterestItems().get(last - 3).getUser().getNickName(), ((TextView) list
                    .findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.tv_user_nick)).getText().toString());
        } finally {
            switches.put("use-new-find-friend", "false");
        }
    }

    /** A tap on a result opens its profile; at phone size a search with eight results shows them all. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void searchByHandleFindsTheUserAndOpensTheirProfile() throws Exception {
        logInPals();
        long targetId = AppTestSupport.logIn("j30_target").getUserId();
        AppTestSupport.logIn("j30_seeker");
        AppTestSupport.idleUntil(() -> NavigatorCache.getInstance().getNavigatorBean() != null);

        Application app = RuntimeEnvironment.getApplication();
        AppNavigator.openSearchFriends(app);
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

        search.setText("j30_pal");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppTestSupport.idleUntil(() -> list.getAdapter().getCount() > 8);
        assertEquals(8, rowsShown(list, com.talnenia.musically.customview.itemview.FindFriendDetailView.class));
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

    /** After its suggestions the invite screen lists the server's featured stars, each row showing its user;
     *  at phone size four or more rows show below its header, and each of its buttons acts. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void inviteScreenAppendsTheFeaturedStars() throws Exception {
        logInPals();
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
        assertTrue(rowsShown(list.getWrappedList(), se.emilsjolander.stickylistheaders.WrapperView.class) >= 4);
        TagPageTest.assertShownButtonsAct(invite.getWindow().getDecorView());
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
        AppNavigator.openSearchFriends(app);
        return Robolectric.buildActivity(SearchFriendsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }
}
