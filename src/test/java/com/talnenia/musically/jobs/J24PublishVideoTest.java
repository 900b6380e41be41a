package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.MainShowActivity;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.postmusical.PostMusicalManager;
import com.talnenia.musically.publish.PublishActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import app.media.MusicalFactory;
import app.media.Navigator2;

/**
 * J24: Post on the publish screen passes the app's checks (clip file, sound, caption, artist
 * blacklist from the server), starts the post and goes on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class J24PublishVideoTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void postStartsThePostAndOpensTheMainScreen() throws Exception {
        AppTestSupport.logIn("j24_user");
        Track track = new Track();
        track.setSongTitle("Summer Steps");
        track.setLocalSongURL(file("song.m4a").getAbsolutePath());
        Musical musical = MusicalFactory.createTrackMusical(track);
        musical.setLocalMovieUrl(file("clip.mp4").getAbsolutePath());

        FragmentActivity preview = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Navigator2.openPublish(preview, musical, track, null, null, 0f, 15000, 0, false, false);
        Intent next = shadowOf(preview).getNextStartedActivity();
        final PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, next).setup().get();
        ((EditText) publish.findViewById(R.id.caption_edit_text)).setText("first steps #summer");
        publish.findViewById(R.id.post).performClick();
        AppTestSupport.idleUntil(() -> {
            Intent started = shadowOf(publish).peekNextStartedActivity();
            return started != null && started.getComponent() != null;
        });
        assertEquals(MainShowActivity.class.getName(),
                shadowOf(publish).getNextStartedActivity().getComponent().getClassName());

        // The post is under way: the clip's filter, frame and sound-mix steps (ffmpeg, absent here)
        // come before the upload that creates the musical on the server.
        assertTrue(PostMusicalManager.isPosting());
    }

    private static File file(String name) throws Exception {
        File f = File.createTempFile("j24", name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[2048]);
        }
        return f;
    }
}
