package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.ChangePasswordActivity;
import com.talnenia.musically.activity.ChangePasswordSuccessActivity;
import com.talnenia.musically.activity.MainShowActivity;
import com.talnenia.musically.activity.ManageBlockListActivity;
import com.talnenia.musically.activity.PushNotificationSettingsActivity;
import com.talnenia.musically.activity.RegionActivity;
import com.talnenia.musically.activity.SecurityEmailActivity;
import com.talnenia.musically.activity.SettingActivity;
import com.talnenia.musically.activity.SplashActivity;
import com.talnenia.musically.activity.SwitchLanguageActivity;
import com.talnenia.musically.musservice.domain.User;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import app.media.AppGlobals;
import app.media.Country;
import app.media.DaoFactory;
import app.media.MusicalHelper;
import app.media.AppNavigator;

/** Settings and account; Me → Settings → change password. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppTestSupport.startServer();
    }

    @Before
    public void enableClicks() throws Exception {
        AppTestSupport.enableClicks();
    }

    /** Opens Settings and waits until it took the account as the server has it (as before a user's first tap). */
    private static SettingActivity openSettings() throws Exception {
        final User loggedIn = DaoFactory.getResourceDao().getCurrentUser();
        Application app = RuntimeEnvironment.getApplication();
        AppNavigator.openSettings(app);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        AppTestSupport.idleUntil(() -> DaoFactory.getResourceDao().getCurrentUser() != loggedIn);
        return settings;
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

    /** Me: the profile's button that says Settings opens the options, whose Settings opens the screen. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void theMeTabsSettingsButtonIsFoundByItsWord() throws Exception {
        AppTestSupport.logIn("j33_me");
        Application app = RuntimeEnvironment.getApplication();
        AppNavigator.openMainShow(app);
        MainShowActivity main = Robolectric.buildActivity(MainShowActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.btn_profile).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View settings = ViewProfileTest.withWord(ViewProfileTest.meTab(main), R.drawable.placeholder_word_settings);
        assertNotNull("no button says Settings", settings);
        AppTestSupport.enableClicks();
        settings.performClick();
        CommentTest.pick(7);
        assertEquals(SettingActivity.class.getName(), waitForNext(main).getComponent().getClassName());
    }

    /** At phone size each row Settings shows (a worded control or a switch) acts when tapped, and none shows twice. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void everyShownSettingsRowActs() throws Exception {
        AppTestSupport.logIn("j33_rows");
        final SettingActivity settings = openSettings();
        // a phone with a browser, which the T-shirt row asks for before it opens its page
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.applicationInfo = new ApplicationInfo();
        browser.activityInfo.packageName = browser.activityInfo.applicationInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Open";
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/videoapp")), browser);
        ViewGroup list = (ViewGroup) settings.findViewById(R.id.setting_region).getParent();
        List<String> words = new ArrayList<>();
        Set<String> opened = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            final View row = list.getChildAt(i);
            if (row.getVisibility() != View.VISIBLE || !(row instanceof TextView)
                    || row.getBackground() == null && !(row instanceof CompoundButton)
                    || row.getId() == R.id.setting_trigger_crash) { // a label, or the row that crashes the app
                continue;
            }
            words.add(((TextView) row).getText().toString());
            while (shadowOf(settings).getNextStartedActivity() != null) { }
            final boolean checked = row instanceof CompoundButton && ((CompoundButton) row).isChecked();
            final Dialog before = ShadowDialog.getLatestDialog();
            final Intent[] started = new Intent[1];
            AppTestSupport.enableClicks();
            row.performClick();
            try {
                AppTestSupport.idleUntil(() -> (started[0] = shadowOf(settings).getNextStartedActivity()) != null
                        || ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                        || row instanceof CompoundButton && ((CompoundButton) row).isChecked() != checked);
            } catch (AssertionError dead) {
                throw new AssertionError("\"" + words.get(words.size() - 1) + "\" does nothing");
            }
            if (started[0] != null && started[0].getComponent() != null) {
                opened.add(started[0].getComponent().getClassName());
            }
            if (ShadowDialog.getLatestDialog() != null) {
                ShadowDialog.getLatestDialog().dismiss();
            }
        }
        assertEquals("rows shown twice in " + words, new HashSet<>(words).size(), words.size());
        assertTrue(opened.containsAll(Arrays.asList(ChangePasswordActivity.class.getName(),
                ManageBlockListActivity.class.getName(), PushNotificationSettingsActivity.class.getName(),
                SwitchLanguageActivity.class.getName())));
    }

    @Test
    public void changePasswordFromSettings() throws Exception {
        AppTestSupport.logIn("j33_user");
        // the stand-in's chat switch, stored from the login's navigation config, shows the direct-message row
        AppTestSupport.idleUntil(MusicalHelper::isDirectInboxEnabled);
        SettingActivity settings = openSettings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_direct_msg_switch).getVisibility());
        settings.findViewById(R.id.llt_change_pwd).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), intent.getComponent().getClassName());

        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        // the fields hide what is typed, as sign-in's does, and each tells which password it takes
        int[] fields = {R.id.current_password_edit_text, R.id.new_password_edit_text, R.id.retype_new_password_edit_text};
        int[] hints = {R.string.current_password, R.string.new_password, R.string.retype_new_password};
        for (int i = 0; i < fields.length; i++) {
            EditText field = (EditText) change.findViewById(fields[i]);
            assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
            assertEquals(change.getString(hints[i]), String.valueOf(field.getHint()));
        }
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
        AppNavigator.openChangePassword(app);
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

    @Test
    public void passwordFormRefusesMismatchAndUnchangedPasswordWithoutRequest() throws Exception {
        AppTestSupport.logIn("j33_form");
        Application app = RuntimeEnvironment.getApplication();
        AppNavigator.openChangePassword(app);
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        EditText current = (EditText) change.findViewById(R.id.current_password_edit_text);
        EditText fresh = (EditText) change.findViewById(R.id.new_password_edit_text);
        EditText retype = (EditText) change.findViewById(R.id.retype_new_password_edit_text);

        current.setText(AppTestSupport.PASSWORD);
        fresh.setText("newpass456");
        retype.setText("newpass457");
        change.findViewById(R.id.tv_title_right).performClick();
        assertEquals(change.getString(R.string.error_password_different), String.valueOf(retype.getError()));

        retype.setError(null);
        fresh.setText(AppTestSupport.PASSWORD);
        retype.setText(AppTestSupport.PASSWORD);
        change.findViewById(R.id.tv_title_right).performClick();
        assertEquals(change.getString(R.string.error_change_pwd_same), String.valueOf(fresh.getError()));
        assertNull(retype.getError());

        // the stand-in would take either change (the first one with the retyped password unseen)
        assertNull("a request went out", EmailSignUpTest.waitForAnyDialogOrNext(change));
    }

    @Test
    public void privateAccountAlsoMakesDirectMessagesPrivate() throws Exception {
        AppTestSupport.logIn("j33_private");
        final String session = AppGlobals.getSliderCookie();
        SettingActivity settings = openSettings();
        android.support.v7.widget.SwitchCompat direct =
                (android.support.v7.widget.SwitchCompat) settings.findViewById(R.id.toggle_btn_direct_msg_switch);
        assertFalse(direct.isChecked());
        settings.findViewById(R.id.toggle_btn_private_account).performClick();

        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                String me = me(session);
                return me.contains("\"secret\":true") && me.contains("\"isPrivateChat\":true");
            }
        });
        assertTrue(direct.isChecked());
    }

    @Test
    public void boundSecurityEmailClearsTheSettingsWarning() throws Exception {
        AppTestSupport.logIn("j33_secmail");
        String session = AppGlobals.getSliderCookie();
        SettingActivity settings = openSettings();
        View warning = settings.findViewById(R.id.it_security_email_warning);
        assertEquals(View.VISIBLE, warning.getVisibility());
        settings.findViewById(R.id.llt_security_email).performClick();
        ShadowActivity.IntentForResult request;
        do {
            // the record of starts also holds the settings screen's own
            request = shadowOf(settings).getNextStartedActivityForResult();
        } while (!SecurityEmailActivity.class.getName().equals(request.intent.getComponent().getClassName()));
        assertEquals(10086, request.requestCode);

        final SecurityEmailActivity security = Robolectric.buildActivity(SecurityEmailActivity.class, request.intent)
                .setup().get();
        EditText field = (EditText) security.findViewById(R.id.et_security_email);
        field.setText("j33 at mail");
        security.findViewById(R.id.tv_title_right).performClick();
        assertEquals(security.getString(R.string.error_email_address), String.valueOf(field.getError()));

        field.setText(" J33_Sec@Mail.Example ");
        security.findViewById(R.id.tv_title_right).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(security).getResultCode() == Activity.RESULT_OK;
            }
        });
        assertTrue(me(session).contains("\"secureEmail\":\"j33_sec@mail.example\""));
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, warning.getVisibility());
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
        String session = AppGlobals.getSliderCookie();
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
        assertTrue(me(AppGlobals.getSliderCookie()).contains("\"countryCode\":\"FR\""));
    }
}
