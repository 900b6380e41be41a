package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.MusicalPlayActivity;
import com.talnenia.musically.activity.SearchActivity;
import com.talnenia.musically.adapter.SimpleVideoViewpagerAdapter;
import com.talnenia.musically.customview.VerticalViewPager;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.profile.ProfileActivity;
import com.talnenia.musically.share.view.ShareMusicalActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.Arrays;

import app.media.DaoFactory;
import app.media.AppNavigator;
import app.media.NavigatorCache;
import app.media.ProfileShareHelper;
import app.media.ShareIconAdapter;
import com.talnenia.musically.musuikit.share.ShareType;

/** Share a video from the share screen by copying its link. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void copyLinkPutsTheVideosShareLinkOnTheClipboard() throws Exception {
        long id = DiscoverStand.publishMusical(DiscoverStand.session("j12_author"), "j12 clip", 0);
        AppTestSupport.logIn("j12_viewer");
        ShareMusicalActivity share = shareFromPlayer(id, ShareType.SHARE_TYPE_COPYLINK);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        AppTestSupport.idleUntil(() -> clipboard.hasPrimaryClip());
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.endsWith("/v/m" + id + ".html"));
    }

    @Test
    public void emailShareSendsTheVideosLinkToAMailApp() throws Exception {
        long id = DiscoverStand.publishMusical(DiscoverStand.session("j12_author"), "j12 mail clip", 0);
        AppTestSupport.logIn("j12_viewer");
        ShareMusicalActivity share = shareFromPlayer(id, ShareType.SHARE_TYPE_EMAIL);
        final Intent[] mail = new Intent[1];
        AppTestSupport.idleUntil(() -> (mail[0] = shadowOf(share).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SEND, mail[0].getAction());
        assertEquals("message/rfc822", mail[0].getType());
        String text = mail[0].getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("/v/m" + id + ".html"));
    }

    @Test
    public void moreOffersTheVideosLinkToAnyApp() throws Exception {
        long id = DiscoverStand.publishMusical(DiscoverStand.session("j12_author"), "j12 more clip", 0);
        AppTestSupport.logIn("j12_viewer");
        ShareMusicalActivity share = shareFromPlayer(id, ShareType.SHARE_TYPE_MAX);
        final Intent[] send = new Intent[1];
        AppTestSupport.idleUntil(() -> (send[0] = shadowOf(share).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SEND, send[0].getAction());
        assertEquals(null, send[0].getPackage());
        String text = send[0].getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("/v/m" + id + ".html"));
    }

    @Test
    public void aPrivateAccountsVideoIsNotSharedByItsFollowers() throws Exception {
        long starId = FollowTest.makePrivate("j12p_private");
        long id = DiscoverStand.publishMusical(DiscoverStand.session("j12p_private"), "j12 private clip", 0);
        long fanId = AppTestSupport.logIn("j12p_fan").getUserId();
        DiscoverStand.call(DiscoverStand.session("j12p_fan"), "/rest/nav/follow?incomingId=" + starId, "{}");
        DiscoverStand.call(DiscoverStand.session("j12p_private"), "/rest/nav/approve-follow?outgoingId=" + fanId, "{}");
        AppTestSupport.logIn("j12p_fan");
        ShareMusicalActivity share = shareFromPlayer(id, ShareType.SHARE_TYPE_COPYLINK);
        AppTestSupport.idleUntil(() -> CommentTest.errorShown(share.getString(R.string.private_account_share_warning)));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(!clipboard.hasPrimaryClip()
                || !clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/v/m" + id + ".html"));
    }

    @Test
    public void sharingAProfileFoundBySearchByMailSendsItsLink() throws Exception {
        DiscoverStand.session("j12_star");
        AppTestSupport.logIn("j12_viewer");
        AppTestSupport.idleUntil(() -> NavigatorCache.getInstance().getNavigatorBean() != null);
        // the search stores the user from its list; the profile opens on that stored copy
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_edit_view)).setText("j12_star");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ListView people = SearchTest.peopleList(search);
        AppTestSupport.idleUntil(() -> SearchTest.handles(people).contains("j12_star"));
        people.performItemClick(null, 1 + SearchTest.handles(people).indexOf("j12_star"), 0);
        Intent open = shadowOf(search).getNextStartedActivity();
        long starId = open.getLongExtra("USER_ID", 0);
        // the stored copy, kept while a screen that shows it lives
        User stored = DaoFactory.getResourceDao().findById(starId);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, open).setup().get();
        // the server's answer opens the clip tabs
        AppTestSupport.idleUntil(() -> profile.findViewById(R.id.profile_musical_recycler) != null);
        ProfileShareHelper.shareProfileCard(profile, ShareType.SHARE_TYPE_EMAIL, starId);
        String text = shadowOf(profile).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.endsWith("/user/" + stored.getHandle()));
    }

    @Test
    public void aClosedShareScreenIsNotHeldOn() throws Exception {
        long id = DiscoverStand.publishMusical(DiscoverStand.session("j12_author"), "j12 closed clip", 0);
        AppTestSupport.logIn("j12_viewer");
        WeakReference<ShareMusicalActivity> closed = closedShareScreen(WatchVideoTest.openPlayer(id));
        for (int i = 0; i < 20 && closed.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(closed.get());
    }

    /** Opens the player's video's share screen, then closes it. */
    private static WeakReference<ShareMusicalActivity> closedShareScreen(MusicalPlayActivity player) {
        AppNavigator.shareMusical(player, ((SimpleVideoViewpagerAdapter) ((VerticalViewPager) player
                .findViewById(R.id.verViewPager)).getAdapter()).getMusicalList().get(0));
        ActivityController<ShareMusicalActivity> share = Robolectric.buildActivity(ShareMusicalActivity.class,
                shadowOf(player).getNextStartedActivity()).setup();
        share.pause().stop().destroy();
        return new WeakReference<>(share.get());
    }

    /** Opens the video in the player, its share screen from there, and taps the share type's icon. */
    private static ShareMusicalActivity shareFromPlayer(long id, ShareType type) throws Exception {
        MusicalPlayActivity player = WatchVideoTest.openPlayer(id);
        Musical musical = ((SimpleVideoViewpagerAdapter) ((VerticalViewPager) player.findViewById(R.id.verViewPager))
                .getAdapter()).getMusicalList().get(0);
        AppNavigator.shareMusical(player, musical);
        Intent intent = shadowOf(player).getNextStartedActivity();
        assertEquals(ShareMusicalActivity.class.getName(), intent.getComponent().getClassName());
        ShareMusicalActivity share = Robolectric.buildActivity(ShareMusicalActivity.class, intent).setup().get();
        GridView grid = (GridView) share.findViewById(R.id.gv_share_container);
        int index = Arrays.asList(ShareIconAdapter.getShareTypes()).indexOf(type);
        grid.performItemClick(null, index, index);
        return share;
    }
}
