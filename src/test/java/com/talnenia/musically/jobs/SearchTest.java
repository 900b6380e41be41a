package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.SearchActivity;
import com.talnenia.musically.adapter.TrackSearchListAdapter;
import com.talnenia.musically.customview.itemview.Single_Track_DetailView;
import com.talnenia.musically.detail.tagdetail.TagDetailsActivity;
import com.talnenia.musically.detail.trackdetail.TrackDetailsActivity;
import com.talnenia.musically.fragment.SearchPeopleFragment;
import com.talnenia.musically.fragment.SearchSoundsFragment;
import com.talnenia.musically.fragment.SearchTagFragment;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.media.AppNavigator;

/**
 * The search screen, opened as Discover's search bar opens it, lists the users matching what is
 * typed; its tags tab lists the matching hashtags, and a tap opens the hashtag page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void typingAHandleListsThatUser() throws Exception {
        AppTestSupport.register("j15_singer");
        AppTestSupport.logIn("j15_user");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppNavigator.startSearchActivity(host);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        ((EditText) search.findViewById(R.id.search_edit_view)).setText("j15_sing");
        // the screen searches once typing pauses for half a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        final ListView list = peopleList(search);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !handles(list).isEmpty();
            }
        });
        assertEquals("[j15_singer]", handles(list).toString());
        // a handle nobody has: the list gives way to its notice
        ((EditText) search.findViewById(R.id.search_edit_view)).setText("j15_nobody");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AppTestSupport.idleUntil(() -> handles(list).isEmpty() && list.getEmptyView().isShown());
        assertTrue(CommentTest.texts(list.getEmptyView()).contains("No muser found"));
    }

    @Test
    public void theLastPageOfPeopleCannotBePulledUpForMore() throws Exception {
        AppTestSupport.register("j15_loner");
        AppTestSupport.logIn("j15_user");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_edit_view)).setText("j15_lone");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        final ListView list = peopleList(search);
        AppTestSupport.idleUntil(() -> !handles(list).isEmpty());
        // the one page found has no next link, so a pull up cannot ask for the same page again
        assertEquals(PullToRefreshBase.Mode.DISABLED, ((PullToRefreshListView) list.getParent().getParent()).getMode());
    }

    @Test
    public void tagsTabListsTheMatchingHashtagAndOpensItsPage() throws Exception {
        DiscoverStand.publishMusical(DiscoverStand.session("j15_poster"), "#j15tunes tonight", 0);
        AppTestSupport.logIn("j15_user");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_edit_view)).setText("j15tu");
        ((ViewPager) search.findViewById(R.id.viewpager)).setCurrentItem(1);
        final ListView list = tabList(search, SearchTagFragment.class);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 1;
            }
        });
        // the first row is the list's header; a tap on the first hashtag opens its page
        assertEquals(2, list.getAdapter().getCount());
        // with a keyword, a pull up asks for the next page
        assertEquals(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH, ((PullToRefreshListView) list.getParent().getParent()).getMode());
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(TagDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("j15tunes", next.getStringExtra("tag_for_tagdetailsactivity"));
    }

    @Test
    public void soundsTabListsTheMatchingSoundAndOpensItsPageFromSearch() throws Exception {
        AppTestSupport.logIn("j15_user");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_edit_view)).setText("kick i");
        ((ViewPager) search.findViewById(R.id.viewpager)).setCurrentItem(2);
        final ListView list = tabList(search, SearchSoundsFragment.class);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 1;
            }
        });
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(TrackDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("is_from_search", next.getStringExtra("extra_is_from"));
        assertEquals("Kick It", ((Track) next.getSerializableExtra("extra_track")).getSongTitle());
        // the page fetches the sound by the row's source and id, and binds it (its Post video is wired then)
        TrackDetailsActivity page = Robolectric.buildActivity(TrackDetailsActivity.class, next).setup().get();
        AppTestSupport.idleUntil(() -> page.findViewById(R.id.post_video_btn).hasOnClickListeners());
    }

    @Test
    public void aSoundTappedBeforeTheFirstPreviewArrivesIsTheOnlyOnePlaying() throws Exception {
        AppTestSupport.logIn("j15_user");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_edit_view)).setText("loop theory");
        ((ViewPager) search.findViewById(R.id.viewpager)).setCurrentItem(2);
        final ListView list = tabList(search, SearchSoundsFragment.class);
        AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        // the tab's own first load, asked when the screen started, can answer after the search and
        // replace the rows: it is let land before the taps
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        TrackSearchListAdapter sounds = (TrackSearchListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // the second sound's preview is tapped while the first one's is still on its way
        ((Single_Track_DetailView) sounds.getView(0, null, list)).getSimpleFrame().performClick();
        ((Single_Track_DetailView) sounds.getView(1, null, list)).getSimpleFrame().performClick();
        AppTestSupport.idleUntil(() -> sounds.states.get(1) == 3);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1, 3]", sounds.states.toString());
    }

    static ListView peopleList(FragmentActivity activity) {
        return tabList(activity, SearchPeopleFragment.class);
    }

    static ListView tabList(FragmentActivity activity, Class<?> tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                PullToRefreshListView p = (PullToRefreshListView) f.getView().findViewById(R.id.listview);
                return p.getRefreshableView();
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }
    static List<String> handles(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof User) {
                out.add(((User) a.getItem(i)).getHandle());
            }
        }
        return out;
    }
}
