package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.MusicalPlayActivity;
import com.talnenia.musically.musicalcomment.view.MusicalCommentFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J11: open the comment sheet from the player and post a comment with an @mention. */
@RunWith(RobolectricTestRunner.class)
public class J11CommentTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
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
        return sheet;
    }

    @Test
    public void postedCommentReachesTheServer() throws Exception {
        final String author = DiscoverStand.session("j11_author");
        DiscoverStand.session("j11_friend");
        final long id = DiscoverStand.publishMusical(author, "j11 clip", 0);
        AppTestSupport.logIn("j11_viewer");
        MusicalPlayActivity player = J10WatchVideoTest.openPlayer(id);
        Fragment sheet = openComments(player);
        ((EditText) sheet.getView().findViewById(R.id.edit_comments_send)).setText("great moves @j11_friend");
        sheet.getView().findViewById(R.id.btn_question_or_send).performClick();
        AppTestSupport.idleUntil(() -> commentsOnServer(author, id).size() == 1);
        assertEquals("great moves @j11_friend",
                commentsOnServer(author, id).get(0).getAsJsonObject().get("commentText").getAsString());
    }
}
