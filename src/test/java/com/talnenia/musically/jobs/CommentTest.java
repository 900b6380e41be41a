package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.AskQuestionActivity;
import com.talnenia.musically.activity.MusicalPlayActivity;
import com.talnenia.musically.musicalcomment.view.MusicalCommentFragment;
import com.talnenia.musically.musicalcomment.widget.MusicalCommentDetailView;

import org.junit.Before;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import app.media.ActionItemFactory;

/** Open the comment sheet from the player and post a comment with an @mention. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Before
    public void enableClicks() throws Exception {
        AppTestSupport.enableClicks();
    }

    static JsonArray commentsOnServer(String token, long id) throws Exception {
        return DiscoverStand.get(token, "/rest/nav/find_comment_by_musical_id?musicalId=" + id)
                .getAsJsonObject("result").getAsJsonArray("list");
    }

    static Fragment openComments(MusicalPlayActivity player) throws Exception {
        player.findViewById(R.id.icontx_msg).performClick();
        AppTestSupport.idleUntil(() -> player.findViewById(R.id.edit_comments_send) != null);
        Fragment sheet = player.getSupportFragmentManager().findFragmentById(R.id.layout_comment_fragment);
        assertNotNull(sheet);
        assertEquals(MusicalCommentFragment.class, sheet.getClass());
        assertNotNull("the feed shows through the sheet", sheet.getView().findViewById(R.id.rlt_coor_child).getBackground());
        return sheet;
    }

    @Test
    public void postedCommentReachesTheServer() throws Exception {
        final String author = DiscoverStand.session("j11_author");
        DiscoverStand.session("j11_friend");
        final long id = DiscoverStand.publishMusical(author, "j11 clip", 0);
        AppTestSupport.logIn("j11_viewer");
        MusicalPlayActivity player = WatchVideoTest.openPlayer(id);
        Fragment sheet = openComments(player);
        ((EditText) sheet.getView().findViewById(R.id.edit_comments_send)).setText("great moves @j11_friend");
        sheet.getView().findViewById(R.id.btn_question_or_send).performClick();
        AppTestSupport.idleUntil(() -> commentsOnServer(author, id).size() == 1);
        assertEquals("great moves @j11_friend",
                commentsOnServer(author, id).get(0).getAsJsonObject().get("commentText").getAsString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void commentsTypedIntoThePlayersOwnFieldShowInTheList() throws Exception {
        final String author = DiscoverStand.session("j11p_author");
        final long id = DiscoverStand.publishMusical(author, "j11 player clip", 0);
        AppTestSupport.logIn("j11p_viewer");
        MusicalPlayActivity player = WatchVideoTest.openPlayer(id);
        EditText field = (EditText) player.findViewById(R.id.edit_comments_send);
        View send = player.findViewById(R.id.send_comment_icon);
        assertTrue("the player shows no comment field", field.isShown());
        // the keyboard that a tap on the field brings up covers the screen's lower part; Comment shows over it
        field.requestFocus();
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        display.setHeight(ShadowDisplay.getDefaultDisplay().getHeight() - 300);
        AppTestSupport.idleUntil(() -> {
            player.getWindow().getDecorView().requestLayout();
            return send.isShown();
        });
        field.setText("  ");
        send.performClick();
        for (String text : new String[] {"sent from the player", "and a second one"}) {
            field.setText(text);
            send.performClick();
            assertEquals("", String.valueOf(field.getText()));
        }
        AppTestSupport.idleUntil(() -> commentsOnServer(author, id).size() == 2);
        display.setHeight(ShadowDisplay.getDefaultDisplay().getHeight() + 300); // the keyboard went with the send
        Fragment sheet = openComments(player);
        AppTestSupport.idleUntil(() -> texts(sheet.getView()).contains("sent from the player\n")
                && texts(sheet.getView()).contains("and a second one\n"));
        assertFalse("the empty comment was sent", errorShown("The comment is empty."));
        assertEquals(2, commentsOnServer(author, id).size());
    }

    @Test
    public void refusedCommentShowsTheServersMessageAndIsNotAdded() throws Exception {
        final String author = DiscoverStand.session("j11r_author");
        final long id = DiscoverStand.publishMusical(author, "j11 refused clip", 0);
        long viewerId = AppTestSupport.logIn("j11r_viewer").getUserId();
        MusicalPlayActivity player = WatchVideoTest.openPlayer(id);
        Fragment sheet = openComments(player);
        // the author blocks the viewer while the video is open
        DiscoverStand.call(author, "/rest/nav/block?incomingId=" + viewerId, "{}");
        ((EditText) sheet.getView().findViewById(R.id.edit_comments_send)).setText("hello");
        sheet.getView().findViewById(R.id.btn_question_or_send).performClick();
        AppTestSupport.idleUntil(() -> errorShown("This video is not available."));
        assertEquals(null, row(sheet));
        assertEquals(0, commentsOnServer(author, id).size());
    }

    @Test
    public void blankCommentOpensTheAskScreenInsteadOfPosting() throws Exception {
        final String author = DiscoverStand.session("j11b_author");
        final long id = DiscoverStand.publishMusical(author, "j11 blank clip", 0);
        AppTestSupport.logIn("j11b_viewer");
        MusicalPlayActivity player = WatchVideoTest.openPlayer(id);
        Fragment sheet = openComments(player);
        ((EditText) sheet.getView().findViewById(R.id.edit_comments_send)).setText("   ");
        sheet.getView().findViewById(R.id.btn_question_or_send).performClick();
        AppTestSupport.idleUntil(() -> shadowOf(player).peekNextStartedActivity() != null);
        assertEquals(AskQuestionActivity.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, commentsOnServer(author, id).size());
    }

    @Test
    public void ownCommentDeletedFromItsMenuLeavesTheServer() throws Exception {
        final String author = DiscoverStand.session("j11d_author");
        final long id = DiscoverStand.publishMusical(author, "j11 delete clip", 0);
        DiscoverStand.call(DiscoverStand.session("j11d_viewer"), "/rest/nav/create_comment?musicalId=" + id,
                "{\"commentText\":\"first!\",\"targetKey\":\"" + id + "\"}");
        AppTestSupport.logIn("j11d_viewer");
        MusicalPlayActivity player = WatchVideoTest.openPlayer(id);
        Fragment sheet = openComments(player);
        AppTestSupport.idleUntil(() -> row(sheet) != null);
        row(sheet).performClick();
        pick(201);
        AppTestSupport.idleUntil(() -> commentsOnServer(author, id).size() == 0);
    }

    @Test
    public void authorBlocksTheCommenterFromTheCommentMenu() throws Exception {
        final String author = DiscoverStand.session("j11k_author");
        final long id = DiscoverStand.publishMusical(author, "j11 block clip", 0);
        DiscoverStand.call(DiscoverStand.session("j11k_troll"), "/rest/nav/create_comment?musicalId=" + id,
                "{\"commentText\":\"boo\",\"targetKey\":\"" + id + "\"}");
        AppTestSupport.logIn("j11k_author");
        MusicalPlayActivity player = WatchVideoTest.openPlayer(id);
        Fragment sheet = openComments(player);
        AppTestSupport.idleUntil(() -> row(sheet) != null);
        row(sheet).performClick();
        pick(202);
        AppTestSupport.idleUntil(() -> DiscoverStand.get(author, "/rest/nav/uservo_current_muser_blocking")
                .toString().contains("j11k_troll"));
    }

    @Test
    public void eachCommentShowsOnceAndALikeIsCountedAndTakenBack() throws Exception {
        final String author = DiscoverStand.session("j11l_author");
        final long id = DiscoverStand.publishMusical(author, "j11 like clip", 0);
        for (String text : new String[]{"one", "two"}) {
            DiscoverStand.call(author, "/rest/nav/create_comment?musicalId=" + id,
                    "{\"commentText\":\"" + text + "\",\"targetKey\":\"" + id + "\"}");
        }
        AppTestSupport.logIn("j11l_viewer");
        Fragment sheet = openComments(WatchVideoTest.openPlayer(id));
        AppTestSupport.idleUntil(() -> row(sheet) != null);
        // a first page shorter than ten that is also the last asks for no further page
        RecyclerView list = (RecyclerView) sheet.getView().findViewById(R.id.recycler_comments);
        long end = System.currentTimeMillis() + 1000;
        AppTestSupport.idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(2 + 1, list.getAdapter().getItemCount()); // the comments and the footer
        row(sheet).findViewById(R.id.btn_icon_like).performClick();
        AppTestSupport.idleUntil(() -> likes(author, id) == 1);
        row(sheet).findViewById(R.id.btn_icon_like).performClick();
        AppTestSupport.idleUntil(() -> likes(author, id) == 0);
    }

    static long likes(String token, long id) throws Exception {
        long sum = 0;
        for (com.google.gson.JsonElement c : commentsOnServer(token, id)) {
            sum += c.getAsJsonObject().get("likedNum").getAsLong();
        }
        return sum;
    }

    /** The first comment row of the sheet's list, or null while it shows none. */
    static View row(Fragment sheet) {
        return find(sheet.getView().findViewById(R.id.recycler_comments), MusicalCommentDetailView.class);
    }

    /** Taps the entry of the open option menu that the app labels for the action id. */
    static void pick(int action) throws Exception {
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        String label = ActionItemFactory.create(action, RuntimeEnvironment.getApplication()).getLabel();
        ListView list = menu.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                AppTestSupport.idleUntil(() -> true);
                return;
            }
        }
        throw new AssertionError("no \"" + label + "\" in the menu");
    }

    /** The app told the user the message, in a toast or in a dialog still open. */
    static boolean errorShown(String message) {
        if (message.equals(ShadowToast.getTextOfLatestToast())) {
            return true;
        }
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(message);
    }

    static String texts(View view) {
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText() + "\n";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
