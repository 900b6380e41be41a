package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import app.media.MusicalFactory;
import app.media.AppNavigator;

/**
 * The preview of a clip plays it with its sound, its audio mix takes the point's moves, and Next hands the
 * clip on to the publish screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewClipTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void previewHandsTheClipAndItsSoundToPublish() throws Exception {
        AppTestSupport.logIn("j23_user");
        Track track = new Track();
        track.setSongTitle("Night Drive");
        track.setLocalSongURL(file("song.m4a").getAbsolutePath());
        Musical musical = MusicalFactory.createTrackMusical(track);
        String clip = file("clip.mp4").getAbsolutePath();
        musical.setLocalMovieUrl(clip);

        FragmentActivity recorder = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppNavigator.openPreview(recorder, musical, track, false);
        Intent next = shadowOf(recorder).getNextStartedActivity();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, next).setup().get();
        AppTestSupport.idleUntil(() -> true);
        // the preview's Cover, shown whole at phone size, opens the cover chooser
        PartyTest.tap(preview, R.id.img_cover_image);
        assertEquals(ChooseCoverImageActivity.class.getName(),
                shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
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
        AppNavigator.openPreview(recorder, musical, own, false);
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
        // the frames the host decodes: the strip's eight, and those from 0 s and from 5 s on, each a size of its own
        for (int i = 0; i < 8; i++) {
            ShadowMediaMetadataRetriever.addFrame(clip, i * 10700000L / 8, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
            ShadowMediaMetadataRetriever.addFrame(clip, i * 100000L, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
            ShadowMediaMetadataRetriever.addFrame(clip, 5000000L + i * 100000L, Bitmap.createBitmap(96, 64, Bitmap.Config.ARGB_8888));
        }
        Track track = new Track();
        track.setLocalSongURL(file("song.m4a").getAbsolutePath());
        Musical musical = MusicalFactory.createTrackMusical(track);
        musical.setLocalMovieUrl(clip);
        FragmentActivity preview = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppNavigator.openPublish(preview, musical, track, track.getLocalSongURL(), null, 0f, 10700, 0, false, false);
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class,
                shadowOf(preview).getNextStartedActivity()).setup().get();
        // Publish shows its cover control once the clip's first frame is cut, and a tap on it opens the chooser
        AppTestSupport.idleUntil(() -> publish.findViewById(R.id.img_add_cover).isShown());
        PartyTest.tap(publish, R.id.img_add_cover);
        ChooseCoverImageActivity chooser = Robolectric.buildActivity(ChooseCoverImageActivity.class,
                shadowOf(publish).getNextStartedActivity()).setup().get();
        assertEquals("Done", String.valueOf(((TextView) chooser.findViewById(R.id.tv_title_right)).getText()));
        // the chooser's first cover (at 0 s) is written before the finger moves, as a user waits for it
        AppTestSupport.idleUntil(() -> ReflectionHelpers.getField(chooser, "coverFile") != null);
        Object firstCover = ReflectionHelpers.getField(chooser, "coverFile");
        // the strip is a row of the clip's eight frames, and the indicator lies over it
        shadowOf(Looper.getMainLooper()).idle();
        View strip = chooser.findViewById(R.id.layout_cover_image);
        View indicator = chooser.findViewById(R.id.flt_indicator);
        ViewGroup frames = (ViewGroup) chooser.findViewById(R.id.image_container);
        assertEquals(8, frames.getChildCount());
        for (int i = 1; i < 8; i++) {
            View frame = frames.getChildAt(i);
            assertTrue(frame.getWidth() > 0 && frame.getLeft() == frames.getChildAt(i - 1).getRight());
        }
        assertTrue(frames.getChildAt(7).getRight() <= strip.getWidth());
        int[] row = new int[2];
        int[] over = new int[2];
        frames.getLocationInWindow(row);
        indicator.getLocationInWindow(over);
        assertTrue(over[1] >= row[1] && over[1] + indicator.getHeight() <= row[1] + frames.getHeight());
        // the indicator is a narrow frame, so it has the strip's width to go over: dragged to the middle, it stays there
        float middle = (strip.getWidth() - indicator.getWidth()) / 2f;
        assertTrue(middle > 0);
        indicator.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, middle, 10, 0));
        indicator.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, middle, 10, 0));
        assertEquals(middle, indicator.getTranslationX(), 0f);
        // confirmed, the middle of the clip is the cover time that Publish holds and hands back to the chooser
        AppTestSupport.idleUntil(() -> ReflectionHelpers.getField(chooser, "coverFile") != firstCover);
        // the new cover is the frame at 5 s (96x64), and its animated WebP of the frames from 5 s on (each halved)
        AppTestSupport.idleUntil(() -> ((Bitmap) ReflectionHelpers.getField(chooser, "coverBitmap")).getWidth() == 96);
        byte[] cover = Files.readAllBytes(((File) ReflectionHelpers.getField(chooser, "coverFile")).toPath());
        assertTrue(new String(cover, "ISO-8859-1").startsWith("RIFF") && new String(cover, "ISO-8859-1").contains("ANMF"));
        assertEquals(48, 1 + (cover[24] & 0xff | (cover[25] & 0xff) << 8));
        assertEquals(32, 1 + (cover[27] & 0xff | (cover[28] & 0xff) << 8));
        chooser.findViewById(R.id.tv_title_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PartyTest.tap(publish, R.id.img_add_cover);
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
