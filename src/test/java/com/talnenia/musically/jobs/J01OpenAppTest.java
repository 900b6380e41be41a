package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.activity.MainShowActivity;
import com.talnenia.musically.activity.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.media.AppPrefs;
import app.media.DaoFactory;

/**
 * J01: a returning, logged-in user opens the app: the splash checks the storage permission and
 * routes straight to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class J01OpenAppTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void loggedInUserStartsOnMainScreen() throws Exception {
        AppTestSupport.logIn("j01_user");
        // the recommendations were shown on an earlier start (RecommendUsersActivity clears the flag)
        AppPrefs.getInstance().setNeedShowDiscoverPage(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("Splash opened no screen", next);
        assertEquals(MainShowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("j01_user", DaoFactory.getResourceDao().getCurrentUser().getHandle());
    }
}
