package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.MusicalPlayActivity;
import com.talnenia.musically.activity.OwnPrivatesActivity;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.utils.permission.PermissionRequestFragment;
import com.talnenia.musically.video.view.DisplayViewsActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.media.ActionItemFactory;
import app.media.MusicalHelper;
import app.media.NavigatorCache;
import app.media.SchemeRouter;

import app.media.AppNavigator;

/** Open one video full-screen (as a notification or link does) and like it. */
@RunWith(RobolectricTestRunner.class)
public class WatchVideoTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Before
    public void enableClicks() throws Exception {
        AppTestSupport.enableClicks();
    }

    /** Opens the player the way AppNavigator.openMusicalPage does: the musical loaded, then its page started. */
    static MusicalPlayActivity openPlayer(long musicalId) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // the navigation that the app loads at its start names the musical's route
        AppTestSupport.idleUntil(() -> NavigatorCache.getInstance().getNavigatorBean() != null);
        AppNavigator.openMusicalPage(app, musicalId);
        final Intent[] started = new Intent[1];
        AppTestSupport.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MusicalPlayActivity.class.getName(), started[0].getComponent().getClassName());
        final MusicalPlayActivity player = Robolectric.buildActivity(MusicalPlayActivity.class, started[0]).setup().get();
        AppTestSupport.idleUntil(() -> player.findViewById(R.id.icontx_heartlike) != null);
        return player;
    }

    @Test
    public void aPrivateAccountsClipShowsThePlayersNoticeInWords() throws Exception {
        FollowTest.makePrivate("j10p_private");
        long id = DiscoverStand.publishMusical(DiscoverStand.session("j10p_private"), "j10 private clip", 0);
        AppTestSupport.logIn("j10p_stranger");
        final Application app = RuntimeEnvironment.getApplication();
        AppNavigator.openMusicalPage(app, id);
        final Intent[] started = new Intent[1];
        AppTestSupport.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        MusicalPlayActivity player = Robolectric.buildActivity(MusicalPlayActivity.class, started[0]).setup().get();
        assertTrue(CommentTest.texts(player.getWindow().getDecorView())
                .contains(player.getString(R.string.private_account_video_play_title)));
    }

    @Test
    public void aPrivateClipsPlayerShowsNoCommentBar() throws Exception {
        AppTestSupport.logIn("j10k_user");
        MusicalPlayActivity player = openOwnPrivateClip("j10 kept for me");
        // the clip can't be commented on: its comment field and Comment button are hidden together
        assertFalse(player.findViewById(R.id.edit_comments_send).isShown());
        assertFalse(player.findViewById(R.id.send_comment_icon).isShown());
    }

    @Test
    public void shootingAgainWithOnlyTheMicrophoneGrantedKeepsThePlayerOpen() throws Exception {
        AppTestSupport.logIn("j10s_user");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MusicalPlayActivity player = openOwnPrivateClip("j10 shot again");
        // More → the own clip's shoot-again row (6) asks for the camera and the microphone
        clickable(player.getWindow().getDecorView(), R.id.layout_more).performClick();
        String shoot = ActionItemFactory.create(6, player).getLabel();
        boolean clicked = false;
        for (int rows : new int[] {R.id.share_recycle_view, R.id.action_recycle_view}) {
            RecyclerView list = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(rows);
            for (int i = 0; !clicked && i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
                list.getAdapter().bindViewHolder(row, i);
                if (CommentTest.texts(row.itemView).contains(shoot)) {
                    row.itemView.findViewById(R.id.root).performClick();
                    clicked = true;
                }
            }
        }
        assertTrue(clicked);
        shadowOf(Looper.getMainLooper()).idle();
        // the user refuses the camera and allows the microphone: no recorder opens, and the player stays
        PermissionRequestFragment.getOrCreate(player).onRequestPermissionsResult(267,
                new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertFalse(player.isFinishing());
    }

    /** Saves a private clip of the signed-in user and opens it in the player from the own privates' grid. */
    private static MusicalPlayActivity openOwnPrivateClip(String text) throws Exception {
        AppTestSupport.bindMediaService();
        PrivateVideosTest.savePrivately(text);
        FragmentActivity me = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppNavigator.openOwnPrivates(me);
        OwnPrivatesActivity privates = Robolectric.buildActivity(OwnPrivatesActivity.class,
                shadowOf(me).getNextStartedActivity()).setup().get();
        ListView grid = ((PullToRefreshListView) privates.findViewById(R.id.own_privates_list_view)).getRefreshableView();
        AppTestSupport.idleUntil(() -> grid.getAdapter().getCount() > grid.getHeaderViewsCount());
        grid.getAdapter().getView(grid.getHeaderViewsCount(), null, grid).findViewById(R.id.fimg_one).performClick();
        MusicalPlayActivity player = Robolectric.buildActivity(MusicalPlayActivity.class,
                shadowOf(privates).getNextStartedActivity()).setup().get();
        AppTestSupport.idleUntil(() -> player.findViewById(R.id.icontx_heartlike) != null);
        return player;
    }

    static JsonObject musicalOnServer(String token, long id) throws Exception {
        return DiscoverStand.get(token, "/rest/nav/musicals_single?id=" + id).getAsJsonObject("result");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void likingTheVideoIsStoredOnTheServer() throws Exception {
        final String author = DiscoverStand.session("j10_author");
        final long id = DiscoverStand.publishMusical(author, "j10 clip", 0);
        AppTestSupport.logIn("j10_viewer");
        MusicalPlayActivity player = openPlayer(id);
        assertEquals("j10 clip", String.valueOf(((TextView) player.findViewById(R.id.tx_musical_tagstatus)).getText()));
        // at phone size the player shows only buttons that act (the landscape overlay's Portrait and Close are
        // not there out of landscape), and its own close leaves the handle line whole
        View screen = player.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 360, 640);
        assertNull(player.findViewById(R.id.portrait_btn));
        assertEquals(1, count(screen, R.id.close_icon));
        View close = clickable(screen, R.id.close_icon);
        TextView handle = (TextView) player.findViewById(R.id.tv_author_handle_name);
        int[] h = new int[2], c = new int[2];
        handle.getLocationInWindow(h);
        close.getLocationInWindow(c);
        assertFalse(Rect.intersects(new Rect(h[0], h[1], h[0] + (int) handle.getLayout().getLineWidth(0), h[1] + handle.getHeight()),
                new Rect(c[0], c[1], c[0] + close.getWidth(), c[1] + close.getHeight())));
        // the stand-in's switch, stored from the navigation config of the login, offers similar videos
        AppTestSupport.idleUntil(MusicalHelper::isSimilarMusicalEnabled);
        View like = player.findViewById(R.id.icontx_heartlike);
        like.performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.btn_similar).getVisibility());
        AppTestSupport.idleUntil(() -> musicalOnServer(author, id).get("likedNum").getAsLong() == 1);
        // the author's avatar slides the profile over the clip, and the profile's Back slides it off again
        AppTestSupport.enableClicks();
        clickable(screen, R.id.fimg_videoview_usericon).performClick();
        View sheet = player.findViewById(R.id.layout_profile_fragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, sheet.getLeft());
        AppTestSupport.enableClicks();
        clickable(sheet, R.id.close_icon).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the profile lies over the clip", screen.getWidth(), sheet.getLeft());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theAuthorSeesTheViewsOfAWatchedVideo() throws Exception {
        AppTestSupport.logIn("j10v_author");
        final long id = DiscoverStand.publishMusical(DiscoverStand.session("j10v_author"), "j10 watched clip", 0);
        DiscoverStand.call(DiscoverStand.session("j10v_viewer"), "/rest/nav/explore_musical_loop?musicalId=" + id, "{}");
        AppTestSupport.idleUntil(() -> MusicalHelper.isMusicalLoopCountShown(false));
        MusicalPlayActivity player = openPlayer(id);
        assertEquals(View.VISIBLE, player.findViewById(R.id.icon_views).getVisibility());
        // the views icon opens the viewers, whose row is laid out with the viewer's icon
        player.findViewById(R.id.icon_views).performClick();
        DisplayViewsActivity viewers = Robolectric.buildActivity(DisplayViewsActivity.class,
                shadowOf(player).getNextStartedActivity()).setup().get();
        final ListView list = ((PullToRefreshListView) viewers.findViewById(R.id.viewers_list_view)).getRefreshableView();
        AppTestSupport.idleUntil(() -> list.getCount() > list.getHeaderViewsCount());
        View screen = viewers.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 360, 640);
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertTrue(CommentTest.texts(row).contains("j10v_viewer"));
        // its follow button shows the word Follow
        assertTrue(((BitmapDrawable) ((ImageView) row.findViewById(R.id.y_follow_btn)).getDrawable()).getBitmap().sameAs(
                ((BitmapDrawable) viewers.getResources().getDrawable(R.drawable.placeholder_word_follow)).getBitmap()));
        // the list's header holds no second Close: the screen's one closes it
        assertEquals(1, count(screen, R.id.close_icon));
        clickable(screen, R.id.close_icon).performClick();
        assertTrue(viewers.isFinishing());
    }

    @Test
    public void tappingTheHeartOfALikedVideoUnlikesIt() throws Exception {
        final String author = DiscoverStand.session("j10u_author");
        final long id = DiscoverStand.publishMusical(author, "j10 liked clip", 0);
        DiscoverStand.call(DiscoverStand.session("j10u_viewer"), "/rest/nav/musical_like?musicalId=" + id, "{}");
        AppTestSupport.logIn("j10u_viewer");
        MusicalPlayActivity player = openPlayer(id);
        TextView count = (TextView) player.findViewById(R.id.tx_heartlikenum);
        assertEquals("1", String.valueOf(count.getText()));
        player.findViewById(R.id.icontx_heartlike).performClick();
        assertEquals("0", String.valueOf(count.getText()));
        AppTestSupport.idleUntil(() -> musicalOnServer(author, id).get("likedNum").getAsLong() == 0);
    }

    @Test
    public void likeRefusedByTheServerIsShownAndUndone() throws Exception {
        final String author = DiscoverStand.session("j10r_author");
        final long id = DiscoverStand.publishMusical(author, "j10 vanishing clip", 0);
        AppTestSupport.logIn("j10r_viewer");
        MusicalPlayActivity player = openPlayer(id);
        DiscoverStand.call(author, "/rest/nav/musical_delete?musicalId=" + id, "{}");
        final TextView count = (TextView) player.findViewById(R.id.tx_heartlikenum);
        player.findViewById(R.id.icontx_heartlike).performClick();
        assertEquals("1", String.valueOf(count.getText()));
        AppTestSupport.idleUntil(() -> CommentTest.errorShown("This video is not available."));
        AppTestSupport.idleUntil(() -> "0".equals(String.valueOf(count.getText())));
    }

    @Test
    public void aDeletedVideosLinkOpensTheDoesNotExistNotice() throws Exception {
        String author = DiscoverStand.session("j10g_author");
        long id = DiscoverStand.publishMusical(author, "j10 gone clip", 0);
        DiscoverStand.call(author, "/rest/nav/musical_delete?musicalId=" + id, "{}");
        AppTestSupport.logIn("j10g_viewer");
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.idleUntil(() -> NavigatorCache.getInstance().getNavigatorBean() != null);
        SchemeRouter.getInstance().open("musically://musical?id=" + id, app);
        MusicalPlayActivity player = Robolectric.buildActivity(MusicalPlayActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && CommentTest.texts(ShadowDialog
                .getLatestDialog().getWindow().getDecorView()).contains(player.getString(R.string.musical_not_exist_content)));
    }

    @Test
    public void authorDeletesOwnVideoByConfirmingDelete() throws Exception {
        AppTestSupport.logIn("j10d_author");
        final String author = DiscoverStand.session("j10d_author");
        final long id = DiscoverStand.publishMusical(author, "j10 own clip", 0);
        MusicalPlayActivity player = openPlayer(id);
        clickable(player.getWindow().getDecorView(), R.id.layout_more).performClick();
        RecyclerView actions = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.action_recycle_view);
        String deleteItem = ActionItemFactory.create(201, player).getLabel();
        for (int i = 0; i < actions.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = actions.getAdapter().createViewHolder(actions, 0);
            actions.getAdapter().bindViewHolder(row, i);
            if (CommentTest.texts(row.itemView).contains(deleteItem)) {
                row.itemView.findViewById(R.id.root).performClick();
                break;
            }
        }
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        String delete = player.getString(R.string.delete);
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            Button button = confirm.getButton(which);
            if (button != null && delete.contentEquals(button.getText())) {
                button.performClick();
            }
        }
        AppTestSupport.idleUntil(() -> !DiscoverStand.get(author, "/rest/nav/musicals_single?id=" + id)
                .get("success").getAsBoolean());
    }

    @Test
    public void everyRowOfTheMoreSheetShowsItsWord() throws Exception {
        long id = DiscoverStand.publishMusical(DiscoverStand.session("j10m_author"), "j10 menu clip", 0);
        AppTestSupport.logIn("j10m_viewer");
        MusicalPlayActivity player = openPlayer(id);
        clickable(player.getWindow().getDecorView(), R.id.layout_more).performClick();
        java.util.List<String> words = new java.util.ArrayList<>();
        for (int rows : new int[] {R.id.share_recycle_view, R.id.action_recycle_view}) {
            RecyclerView list = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(rows);
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
                list.getAdapter().bindViewHolder(row, i);
                words.add(String.valueOf(((TextView) row.itemView.findViewById(R.id.name)).getText()));
            }
        }
        assertTrue(words.toString(), words.contains(player.getString(R.string.copy_link)));
        assertFalse(words.toString(), words.contains(""));
    }

    /** How many views of that id the tree holds. */
    private static int count(View view, int id) {
        int n = view.getId() == id ? 1 : 0;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                n += count(((android.view.ViewGroup) view).getChildAt(i), id);
            }
        }
        return n;
    }

    /** The view of that id that listens to clicks (layouts may hold several of one id). */
    static View clickable(View view, int id) {
        if (view.getId() == id && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = clickable(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
