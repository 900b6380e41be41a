package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.ChangePasswordActivity;
import com.talnenia.musically.activity.ChangePasswordSuccessActivity;
import com.talnenia.musically.activity.MainShowActivity;
import com.talnenia.musically.activity.RegionActivity;
import com.talnenia.musically.activity.SettingActivity;
import com.talnenia.musically.activity.SplashActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import app.media.AppEnvironment2;
import app.media.Country;
import app.media.DaoFactory;
import app.media.Navigator2;

/** J33: settings and account; Me → Settings → change password. */
@RunWith(RobolectricTestRunner.class)
public class J33SettingsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppTestSupport.startServer();
    }

    @Before
    public void enableClicks() throws Exception {
        AppTestSupport.enableClicks();
    }

    private static SettingActivity openSettings() {
        Application app = RuntimeEnvironment.getApplication();
        Navigator2.openSettings(app);
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static Intent waitForNext(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Logs in on the stand-in outside the app; returns the HTTP body. */
    private static String serverLogin(String handle, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppTestSupport.startServer()
                + "/rest/passport/v2/login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("username=%40" + handle + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void changePasswordFromSettings() throws Exception {
        AppTestSupport.logIn("j33_user");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.llt_change_pwd).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), intent.getComponent().getClassName());

        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        ((EditText) change.findViewById(R.id.current_password_edit_text)).setText(AppTestSupport.PASSWORD);
        ((EditText) change.findViewById(R.id.new_password_edit_text)).setText("newpass456");
        ((EditText) change.findViewById(R.id.retype_new_password_edit_text)).setText("newpass456");
        change.findViewById(R.id.tv_title_right).performClick();

        Intent next = waitForNext(change);
        assertEquals(ChangePasswordSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(serverLogin("j33_user", "newpass456").contains("\"success\":true"));
    }

    @Test
    public void wrongCurrentPasswordIsRefusedAndStays() throws Exception {
        AppTestSupport.logIn("j33_wrong");
        Application app = RuntimeEnvironment.getApplication();
        Navigator2.openChangePassword(app);
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) change.findViewById(R.id.current_password_edit_text)).setText("notmine123");
        ((EditText) change.findViewById(R.id.new_password_edit_text)).setText("newpass456");
        ((EditText) change.findViewById(R.id.retype_new_password_edit_text)).setText("newpass456");
        change.findViewById(R.id.tv_title_right).performClick();

        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertNull(shadowOf(change).getNextStartedActivity());
        assertTrue(serverLogin("j33_wrong", AppTestSupport.PASSWORD).contains("\"success\":true"));
    }

    /** GET /rest/user/me on the stand-in with the given session. */
    private static String me(String session) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppTestSupport.startServer()
                + "/rest/user/me").openConnection();
        c.setRequestProperty("slider-show-cookie", session);
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void signOutEndsSessionAndRestartsAtSplash() throws Exception {
        AppTestSupport.logIn("j33_out");
        String session = AppEnvironment2.getSliderCookie();
        assertTrue(me(session).contains("\"success\":true"));
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.setting_sign_out).performClick();

        Intent next = waitForNext(settings);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(DaoFactory.getResourceDao().isLoggedIn());
        assertTrue(me(session).contains("\"success\":false"));
    }

    @Test
    public void regionPickedInSettingsIsSavedOnServer() throws Exception {
        AppTestSupport.logIn("j33_region");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.setting_region).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(RegionActivity.class.getName(), intent.getComponent().getClassName());

        RegionActivity region = Robolectric.buildActivity(RegionActivity.class, intent).setup().get();
        ListView list = (ListView) region.findViewById(R.id.listview);
        int france = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("FR".equals(((Country) list.getAdapter().getItem(i)).getCode())) {
                france = i;
            }
        }
        list.performItemClick(null, france, list.getAdapter().getItemId(france));
        region.findViewById(R.id.tv_title_right).performClick();

        Intent next = waitForNext(region);
        assertEquals(MainShowActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(me(AppEnvironment2.getSliderCookie()).contains("\"countryCode\":\"FR\""));
    }
}
