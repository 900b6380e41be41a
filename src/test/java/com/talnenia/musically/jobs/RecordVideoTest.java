package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.NetLocalActivity;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.postmusical.view.SoftEncodeRecordActivity;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import app.media.AppGlobals;
import app.media.CreateSheetPresenter;
import app.media.StorageDirs;

/**
 * + → Shoot asks for the camera and, granted, opens the recorder with an original-sound
 * musical; the recorder sets up with it (the camera itself is absent here) and keeps each take's
 * sound. Denied, nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void shootOpensTheRecorderWithAnOriginalSoundMusical() throws Exception {
        AppTestSupport.logIn("j20_user");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        NetLocalActivity host = Robolectric.buildActivity(NetLocalActivity.class).setup().get();
        new CreateSheetPresenter(host, false).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_shoot_part).performClick();
        AppTestSupport.idleUntil(() -> true);

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SoftEncodeRecordActivity.class.getName(), next.getComponent().getClassName());
        Musical musical = next.getParcelableExtra("KEY_MUSICAL");
        assertNotNull(musical);
        assertNotNull(next.getSerializableExtra("KEY_TRACK"));

        // Nothing stored beforehand: the encoder probe runs on this host, which has no hardware encoder.
        SoftEncodeRecordActivity recorder = Robolectric.buildActivity(SoftEncodeRecordActivity.class, next)
                .setup().get();
        assertEquals(android.view.View.VISIBLE, recorder.findViewById(R.id.btn_recording).getVisibility());
        assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("mus_video_probe_name", 0)
                .getInt("mus_video_codec_probe_key", -1));

        // Two takes, each held for 700 ms (the first 250 ms only arm the shutter): each keeps its own sound,
        // as much as a microphone gives in that time.
        ShadowChoreographer.setPaused(true);
        View shutter = recorder.findViewById(R.id.btn_recording);
        for (int take = 0; take < 2; take++) {
            long t = SystemClock.uptimeMillis();
            shutter.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            runFor(700);
            shutter.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
            runFor(200);
        }
        Collection<File> sound = FileUtils.listFiles(StorageDirs.getAudioDir(), new String[]{"pcm"}, true);
        assertEquals(2, sound.size());
        for (File take : sound) {
            assertTrue(take.length() + " bytes", take.length() > 0 && take.length() <= 44100 * 2 * 7 / 10);
        }
    }

    /** Runs the main looper for a time, while the recorder's threads go on. */
    private static void runFor(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void withoutAMusicalTheRecorderClosesWithoutACrash() throws Exception {
        AppTestSupport.logIn("j20_user");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // Opened with no musical, as after a restore that kept none: it closes, and its release
            // goes on in the background.
            ActivityController<SoftEncodeRecordActivity> recorder = Robolectric.buildActivity(
                    SoftEncodeRecordActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SoftEncodeRecordActivity.class)).create();
            assertTrue(recorder.get().isFinishing());
            ThreadPoolExecutor background = (ThreadPoolExecutor) AppGlobals.getExecutor();
            long done = background.getCompletedTaskCount();
            recorder.destroy();
            AppTestSupport.idleUntil(() -> background.getCompletedTaskCount() > done);
            Thread.sleep(1000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void withoutTheCameraNothingOpens() throws Exception {
        AppTestSupport.logIn("j20_user");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        NetLocalActivity host = Robolectric.buildActivity(NetLocalActivity.class).setup().get();
        new CreateSheetPresenter(host, false).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_shoot_part).performClick();
        AppTestSupport.idleUntil(() -> true);
        // The system's permission prompt is asked for, and the recorder is not started.
        Intent asked = shadowOf(host).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
