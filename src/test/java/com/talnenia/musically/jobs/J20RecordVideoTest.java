package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.NetLocalActivity;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.postmusical.view.SoftEncodeRecordActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.media.CreateSheetPresenter;

/**
 * J20: + → Shoot asks for the camera and, granted, opens the recorder with an original-sound
 * musical; the recorder sets up with it (the camera itself is absent here). Denied, nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
public class J20RecordVideoTest {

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

        // The device's encoder probe, as a phone without a hardware encoder has stored it.
        RuntimeEnvironment.getApplication().getSharedPreferences("mus_video_probe_name", 0).edit()
                .putInt("mus_video_codec_probe_key", 0).commit();
        SoftEncodeRecordActivity recorder = Robolectric.buildActivity(SoftEncodeRecordActivity.class, next)
                .setup().get();
        assertEquals(android.view.View.VISIBLE, recorder.findViewById(R.id.btn_recording).getVisibility());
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
