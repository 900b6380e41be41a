package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.ChooseCoverImageActivity;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.preview.view.PreviewActivity;
import com.talnenia.musically.publish.PublishActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import app.media.MusicalFactory;
import app.media.Navigator2;

/**
 * J23: the preview of a clip plays it with its sound, its audio mix takes the point's moves, and Next hands the
 * clip on to the publish screen.
 */
@RunWith(RobolectricTestRunner.class)
public class J23PreviewClipTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void previewHandsTheClipAndItsSoundToPublish() throws Exception {
        AppTestSupport.logIn("j23_user");
        Track track = new Track();
        track.setSongTitle("Night Drive");
        track.setLocalSongURL(file("song.m4a").getAbsolutePath());
        Musical musical = MusicalFactory.createTrackMusical(track);
        String clip = file("clip.mp4").getAbsolutePath();
        musical.setLocalMovieUrl(clip);

        FragmentActivity recorder = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Navigator2.openPreview(recorder, musical, track, false);
        Intent next = shadowOf(recorder).getNextStartedActivity();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, next).setup().get();
        AppTestSupport.idleUntil(() -> true);
        preview.findViewById(R.id.btn_music_publish).performClick();

        Intent publish = shadowOf(preview).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
        Musical handed = publish.getParcelableExtra("KEY_MUSICAL");
        assertEquals(clip, handed.getLocalMovieUrl());
        assertEquals("Night Drive", ((Track) publish.getSerializableExtra("KEY_TRACK")).getSongTitle());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theAudioMixPointFollowsTheFinger() throws Exception {
        AppTestSupport.logIn("j23_user");
        // An original-sound clip, and a song picked for it: the preview offers to mix the two.
        Track own = new Track();
        own.setLocalSongURL(file("own.m4a").getAbsolutePath());
        Musical musical = MusicalFactory.createOriginalSoundMusical(own, RuntimeEnvironment.getApplication());
        musical.setLocalMovieUrl(file("clip.mp4").getAbsolutePath());
        Track song = new Track();
        song.setLocalSongURL(file("song.m4a").getAbsolutePath());
        MusicallyApplication.getInstance().setCurrentTrack(song);

        FragmentActivity recorder = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Navigator2.openPreview(recorder, musical, own, false);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
                shadowOf(recorder).getNextStartedActivity()).setup().get();
        AppTestSupport.enableClicks();
        preview.findViewById(R.id.btn_audiomix).performClick();
        AppTestSupport.idleUntil(() -> preview.findViewById(R.id.mix_point) != null);
        View point = preview.findViewById(R.id.mix_point);
        point.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 10, 0));
        point.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 10, 0));
        assertEquals(60f, point.getTranslationX(), 0f);
        // on a phone's screen the point lies within it, for the finger to reach
        View screen = preview.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 360, 640);
        int[] at = new int[2];
        point.getLocationInWindow(at);
        assertTrue(at[1] + point.getHeight() <= 640);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theCoverIndicatorGoesWhereTheFingerDragsIt() throws Exception {
        AppTestSupport.logIn("j23c_user");
        AppTestSupport.bindMediaService();
        AppTestSupport.enableClicks();
        String clip = file("clip.mp4").getAbsolutePath();
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 640, 480);
        video.setLong(MediaFormat.KEY_DURATION, 10700000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip), video, new byte[16]);
        Track track = new Track();
        track.setLocalSongURL(file("song.m4a").getAbsolutePath());
        Musical musical = MusicalFactory.createTrackMusical(track);
        musical.setLocalMovieUrl(clip);
        FragmentActivity preview = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Navigator2.openPublish(preview, musical, track, track.getLocalSongURL(), null, 0f, 10700, 0, false, false);
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class,
                shadowOf(preview).getNextStartedActivity()).setup().get();
        publish.findViewById(R.id.img_add_cover).performClick();
        ChooseCoverImageActivity chooser = Robolectric.buildActivity(ChooseCoverImageActivity.class,
                shadowOf(publish).getNextStartedActivity()).setup().get();
        assertEquals("Done", String.valueOf(((TextView) chooser.findViewById(R.id.tv_title_right)).getText()));
        // the chooser's first cover (at 0 s) is written before the finger moves, as a user waits for it
        AppTestSupport.idleUntil(() -> ReflectionHelpers.getField(chooser, "coverFile") != null);
        Object firstCover = ReflectionHelpers.getField(chooser, "coverFile");
        // the indicator is a narrow frame, so it has the strip's width to go over: dragged to the middle, it stays there
        View strip = chooser.findViewById(R.id.layout_cover_image);
        View indicator = chooser.findViewById(R.id.flt_indicator);
        float middle = (strip.getWidth() - indicator.getWidth()) / 2f;
        assertTrue(middle > 0);
        indicator.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, middle, 10, 0));
        indicator.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, middle, 10, 0));
        assertEquals(middle, indicator.getTranslationX(), 0f);
        // confirmed, the middle of the clip is the cover time that Publish holds and hands back to the chooser
        AppTestSupport.idleUntil(() -> ReflectionHelpers.getField(chooser, "coverFile") != firstCover);
        chooser.findViewById(R.id.tv_title_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        publish.findViewById(R.id.img_add_cover).performClick();
        assertEquals(5f, shadowOf(publish).getNextStartedActivity().getFloatExtra("cover_start_posi", 0f), 0.01f);
    }

    private static File file(String name) throws Exception {
        File f = File.createTempFile("j23", name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[2048]);
        }
        return f;
    }
}
