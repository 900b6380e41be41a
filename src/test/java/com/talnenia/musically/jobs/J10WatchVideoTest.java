package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.MusicalPlayActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.media.Navigator2;

/** J10: open one video full-screen (as a notification or link does) and like it. */
@RunWith(RobolectricTestRunner.class)
public class J10WatchVideoTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    /** Opens the player the way Navigator2.openMusicalPage does: the musical loaded, then its page started. */
    static MusicalPlayActivity openPlayer(long musicalId) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        Navigator2.openMusicalPage(app, musicalId);
        final Intent[] started = new Intent[1];
        AppTestSupport.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MusicalPlayActivity.class.getName(), started[0].getComponent().getClassName());
        final MusicalPlayActivity player = Robolectric.buildActivity(MusicalPlayActivity.class, started[0]).setup().get();
        AppTestSupport.idleUntil(() -> player.findViewById(R.id.icontx_heartlike) != null);
        return player;
    }

    static JsonObject musicalOnServer(String token, long id) throws Exception {
        return DiscoverStand.get(token, "/rest/nav/musicals_single?id=" + id).getAsJsonObject("result");
    }

    @Test
    public void likingTheVideoIsStoredOnTheServer() throws Exception {
        final String author = DiscoverStand.session("j10_author");
        final long id = DiscoverStand.publishMusical(author, "j10 clip", 0);
        AppTestSupport.logIn("j10_viewer");
        MusicalPlayActivity player = openPlayer(id);
        View like = player.findViewById(R.id.icontx_heartlike);
        like.performClick();
        AppTestSupport.idleUntil(() -> musicalOnServer(author, id).get("likedNum").getAsLong() == 1);
    }
}
