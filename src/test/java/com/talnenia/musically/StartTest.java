package com.talnenia.musically;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.talnenia.musically.activity.LoginActivity;
import com.talnenia.musically.activity.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

/**
 * The program starts: the manifest's Application is MusicallyApplication and its onCreate ran, and
 * the launcher (SplashActivity) routes a new user to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start(Integer.getInteger("stubserver.port", StubServer.DEFAULT_PORT));
    }

    @Test
    public void applicationStartsAndSplashRoutesNewUserToLogin() {
        Application application = RuntimeEnvironment.getApplication();
        assertEquals(MusicallyApplication.class, application.getClass());
        assertNotNull(MusicallyApplication.getInstance());

        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash waits at most its 4 s for the onboarding type before routing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("Splash opened no screen", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
