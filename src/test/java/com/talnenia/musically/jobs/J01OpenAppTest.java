package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.activity.MainShowActivity;
import com.talnenia.musically.activity.MusicalPlayActivity;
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
 * routes straight to the main screen; opened from a deep link, it routes to the link's screen.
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

        // a deep link opened from outside goes straight to its screen, with the link's values
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("musically://musical?id=4711&action=comment"));
        SplashActivity linked = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent opened = shadowOf(linked).getNextStartedActivity();
        assertNotNull("the link opened no screen", opened);
        assertEquals(MusicalPlayActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("4711", opened.getStringExtra("id"));
        assertEquals("comment", opened.getStringExtra("action"));
        assertTrue(linked.isFinishing());
    }
}
