package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.facebook.FacebookActivity;
import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.MusWebViewActivity;
import com.talnenia.musically.activity.SignInActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import app.media.DiscoverApi;
import app.media.AppNavigator;

/**
 * Log in with a social account from SignInActivity. The SDKs are stand-ins (Twitter reports a
 * failure, no web page runs the Instagram OAuth) or reach no network (Facebook), so the test goes as
 * far as the app's own code.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppTestSupport.startServer();
    }

    @Before
    public void enableClicks() throws Exception {
        AppTestSupport.enableClicks();
    }

    private static SignInActivity openSignIn() {
        Application app = RuntimeEnvironment.getApplication();
        AppNavigator.openSignIn(app);
        return Robolectric.buildActivity(SignInActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void instagramOpensAuthorizePageForResult() {
        SignInActivity activity = openSignIn();
        activity.findViewById(R.id.ins_login_btn).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MusWebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1002, started.requestCode);
        assertTrue(started.intent.getStringExtra("webUrl").startsWith("https://api.instagram.com/oauth/authorize/"));
    }

    @Test
    public void facebookLoginCancelledInTheSdkIsToldByTheApp() {
        SignInActivity activity = openSignIn();
        activity.findViewById(R.id.fb_login_btn).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.cancel), ShadowToast.getTextOfLatestToast());
    }

    /** The server's answer that the sign-in code branches on: sign-up on an account's first login only. */
    @Test
    public void returningSocialAccountIsNotSignedUpAgain() {
        Map<String, String> account = new HashMap<>();
        account.put("social", "facebook");
        account.put("socialId", "j06-fb-returning");
        account.put("socialToken", "token");
        account.put("socialScreenname", "j06 returning");
        assertFalse(DiscoverApi.thirdPartyLoginOrRegister(account).toBlocking().single().getResult());
        assertTrue(DiscoverApi.thirdPartyLogin(account).toBlocking().single().getResult().isRegistered());

        assertTrue(DiscoverApi.thirdPartyLoginOrRegister(account).toBlocking().single().getResult());
        assertFalse(DiscoverApi.thirdPartyLogin(account).toBlocking().single().getResult().isRegistered());
    }

    @Test
    public void failedTwitterAuthorizeHidesLoadingAndStays() {
        SignInActivity activity = openSignIn();
        activity.findViewById(R.id.tw_login_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
