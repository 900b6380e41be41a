package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.MainShowActivity;
import com.talnenia.musically.activity.MusicalPlayActivity;
import com.talnenia.musically.activity.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import app.media.AppPrefs;
import app.media.DaoFactory;
import app.media.StorageDirs;

/**
 * A returning, logged-in user opens the app: the splash checks the storage permission and
 * routes straight to the main screen; opened from a deep link, it routes to the link's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenAppTest {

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

    /** An image ad that the splash fetched on one launch shows on the next, with its skip button. */
    @Test
    public void adFetchedOnOneLaunchShowsOnTheNext() throws Exception {
        String image = "http://127.0.0.1:" + AppTestSupport.startServer() + "/files/ads/j01.png";
        DiscoverStand.call(null, "/files/ads/j01.png", "{}");
        DiscoverStand.call(null, "/rest/adv/open_page", "{\"type\":\"image\",\"resource\":\"" + image + "\",\"duration\":3}");
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Robolectric.buildActivity(SplashActivity.class).setup();
            File saved = new File(StorageDirs.getAdsDir(), "openAds" + image.hashCode() + ".png");
            AppTestSupport.idleUntil(saved::exists);

            SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
            View skip = next.findViewById(R.id.btn_skip);
            AppTestSupport.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return skip.getVisibility() == View.VISIBLE;
            });
        } finally {
            // the stand-in withdraws the ad, so that later launches show none
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppTestSupport.startServer()
                    + "/rest/adv/open_page").openConnection();
            c.setRequestMethod("DELETE");
            c.getInputStream().close();
        }
    }
}
