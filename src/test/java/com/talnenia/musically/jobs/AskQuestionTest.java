package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.AskQuestionActivity;
import com.talnenia.musically.detail.questiondetail.QuestionDetailsActivity;
import com.talnenia.musically.musicalcomment.view.MusicalCommentFragment;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.network.retrofitmodel.response.vo.MusicalVO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import app.media.EventBus;
import app.media.AppNavigator;
import app.media.NetworkConfig;
import app.media.PlaybackEvent;

/**
 * Under a video's comments, the send button with nothing typed opens Ask question; the
 * question typed there reaches the server as a question comment (type 7) on that video. A video
 * answering a question opens the question's page, which lists the answers.
 */
@RunWith(RobolectricTestRunner.class)
public class AskQuestionTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void askedQuestionIsPostedAsAQuestionComment() throws Exception {
        final String token = DiscoverStand.session("j19_author");
        final long posted = DiscoverStand.publishMusical(token, "ask me anything", 0);
        JsonObject vo = DiscoverStand.get(token, "/rest/nav/musicals_single?id=" + posted).getAsJsonObject("result");
        Musical musical = Musical.fromMusicalVO(NetworkConfig.createGson().fromJson(vo, MusicalVO.class));
        AppTestSupport.logIn("j19_user");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MusicalCommentFragment.newInstance(musical)).commitNow();
        host.findViewById(R.id.btn_question_or_send).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(AskQuestionActivity.class.getName(), next.getComponent().getClassName());

        AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class, next).setup().get();
        ((EditText) ask.findViewById(R.id.edit)).setText("How long did this take?");
        ask.findViewById(R.id.tv_title_right).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return question(token, posted) != null;
            }
        });
        assertEquals("How long did this take?", question(token, posted).get("commentText").getAsString());
    }

    @Test
    public void questionHandedBackToThePlayerIsPostedOnItsVideo() throws Exception {
        final String token = DiscoverStand.session("j19p_author");
        final long posted = DiscoverStand.publishMusical(token, "ask me on the player", 0);
        AppTestSupport.logIn("j19p_user");
        WatchVideoTest.openPlayer(posted);
        AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class).setup().get();
        ((EditText) ask.findViewById(R.id.edit)).setText("Which song is this?");
        ask.findViewById(R.id.tv_title_right).performClick();
        AppTestSupport.idleUntil(() -> question(token, posted) != null);
        assertEquals("Which song is this?", question(token, posted).get("commentText").getAsString());
    }

    @Test
    public void answerVideoOpensItsQuestionPageListingTheAnswer() throws Exception {
        String author = DiscoverStand.session("j19_star");
        long asked = DiscoverStand.publishMusical(author, "questions welcome", 0);
        JsonObject comment = new JsonObject();
        comment.addProperty("commentText", "Can you dance?");
        comment.addProperty("commentType", 7);
        comment.addProperty("targetId", asked);
        long questionId = DiscoverStand.call(DiscoverStand.session("j19_fan"), "/rest/nav/create_comment", comment.toString())
                .getAsJsonObject("result").get("commentId").getAsLong();
        JsonObject answer = new JsonObject();
        answer.addProperty("caption", "yes I can");
        JsonObject question = new JsonObject();
        question.addProperty("questionId", questionId);
        answer.add("question", question);
        long answered = DiscoverStand.publishMusical(author, answer);
        JsonObject vo = DiscoverStand.get(author, "/rest/nav/musicals_single?id=" + answered).getAsJsonObject("result");
        Musical musical = Musical.fromMusicalVO(NetworkConfig.createGson().fromJson(vo, MusicalVO.class));
        AppTestSupport.logIn("j19_user");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // what the video's question label does (MusicalOpener) for an answer
        assertTrue(musical.isQuestion());
        AppNavigator.openQuestionDetails(host, Musical.toQuestionDto(musical), musical.getMusicalId());
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(QuestionDetailsActivity.class.getName(), next.getComponent().getClassName());
        QuestionDetailsActivity page = Robolectric.buildActivity(QuestionDetailsActivity.class, next).setup().get();
        Musical shown = DiscoverStand.firstShown(page);
        assertEquals(Long.valueOf(answered), shown.getMusicalId());
    }

    @Test
    public void blankQuestionIsNotHandedOnAndTheScreenStays() throws Exception {
        AppTestSupport.logIn("j19_user");
        final java.util.List<PlaybackEvent> posted = new java.util.ArrayList<PlaybackEvent>();
        rx.Subscription watch = EventBus.getInstance().toObservable(PlaybackEvent.class)
                .subscribe(new rx.functions.Action1<PlaybackEvent>() {
                    @Override
                    public void call(PlaybackEvent e) {
                        posted.add(e);
                    }
                });
        AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class).setup().get();
        ((EditText) ask.findViewById(R.id.edit)).setText("   ");
        ask.findViewById(R.id.tv_title_right).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        watch.unsubscribe();
        assertFalse(ask.isFinishing());
        assertTrue(posted.isEmpty());
    }

    /** The first question comment (type 7) the server holds on the musical, or null. */
    static JsonObject question(String token, long musicalId) throws Exception {
        JsonArray list = DiscoverStand.get(token, "/rest/nav/find_comment_by_musical_id?musicalId=" + musicalId)
                .getAsJsonObject("result").getAsJsonArray("list");
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("commentType").getAsInt() == 7) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
