package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.ProfileEditActivity;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.profile.ProfileActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.media.AppGlobals;
import app.media.AppNavigator;
import app.media.NavigatorCache;
import app.media.UserDiscoverRepository;

/** The edit screen saves a new full name and bio to the server and closes. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void savedNameAndBioReachTheServer() throws Exception {
        AppTestSupport.logIn("j28_user");
        Application app = RuntimeEnvironment.getApplication();
        AppNavigator.openProfileEdit(app, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        final ProfileEditActivity activity = Robolectric.buildActivity(ProfileEditActivity.class, intent).setup().get();
        assertTrue("the edit screen closed on opening", !activity.isFinishing());

        ((EditText) activity.findViewById(R.id.full_name_edit_text)).setText("Jay Twenty");
        ((EditText) activity.findViewById(R.id.profile_bio)).setText("  dancing daily  ");
        activity.findViewById(R.id.tv_title_right).performClick();
        AppTestSupport.idleUntil(activity::isFinishing);

        final User[] me = new User[1];
        UserDiscoverRepository.fetchMeInfo().subscribe(u -> me[0] = u, e -> { });
        AppTestSupport.idleUntil(() -> me[0] != null);
        assertEquals("Jay Twenty", me[0].getNickName());
        assertEquals("dancing daily", me[0].getUserDesc());
        assertEquals("j28_user", me[0].getHandle());
    }

    @Test
    public void avatarMenuRowsShowTheirWords() throws Exception {
        AppTestSupport.logIn("j28_avatar");
        Application app = RuntimeEnvironment.getApplication();
        AppNavigator.openProfileEdit(app, null);
        ProfileEditActivity activity = Robolectric.buildActivity(ProfileEditActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.fimg_setting_usericon).performClick();
        android.widget.ListAdapter rows = ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog
                .getLatestDialog()).getListView().getAdapter();
        assertTrue(rows.getCount() > 0);
        for (int i = 0; i < rows.getCount(); i++) {
            assertFalse("row " + i + " has no word", String.valueOf(rows.getItem(i)).isEmpty());
        }
    }

    @Test
    public void tooShortHandleIsRefusedAndNothingIsSaved() throws Exception {
        AppTestSupport.logIn("j28_short");
        Application app = RuntimeEnvironment.getApplication();
        AppNavigator.openProfileEdit(app, null);
        final ProfileEditActivity activity = Robolectric.buildActivity(ProfileEditActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        ((EditText) activity.findViewById(R.id.tx_setting_handlename)).setText("j");
        activity.findViewById(R.id.tv_title_right).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("the screen closed on a refused handle", !activity.isFinishing());

        final User[] me = new User[1];
        UserDiscoverRepository.fetchMeInfo().subscribe(u -> me[0] = u, e -> { });
        AppTestSupport.idleUntil(() -> me[0] != null);
        assertEquals("j28_short", me[0].getHandle());
    }

    private static ProfileEditActivity openEdit() {
        Application app = RuntimeEnvironment.getApplication();
        AppNavigator.openProfileEdit(app, null);
        return Robolectric.buildActivity(ProfileEditActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static String serverHandle() throws Exception {
        final User[] me = new User[1];
        UserDiscoverRepository.fetchMeInfo().subscribe(u -> me[0] = u, e -> { });
        AppTestSupport.idleUntil(() -> me[0] != null);
        return me[0].getHandle();
    }

    @Test
    public void handleTakenBySomeoneElseIsRefusedAndTheScreenStays() throws Exception {
        AppTestSupport.logIn("j28_owner");
        AppTestSupport.logIn("j28_taker");
        ProfileEditActivity activity = openEdit();
        ((EditText) activity.findViewById(R.id.tx_setting_handlename)).setText("j28_owner");
        activity.findViewById(R.id.tv_title_right).performClick();

        RecoverAccountTest.waitForDialog("This username is taken.");
        assertFalse(activity.isFinishing());
        assertEquals("j28_taker", serverHandle());
    }

    @Test
    public void handleChangedWithinThirtyDaysCannotBeEditedAgain() throws Exception {
        AppTestSupport.logIn("j28_renamed");
        // a rename the day before, made on the server
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppTestSupport.startServer()
                + "/rest/user").openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("slider-show-cookie", AppGlobals.getSliderCookie());
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"handle\":\"j28_renamed2\"}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        AppTestSupport.logIn("j28_renamed2");

        ProfileEditActivity activity = openEdit();
        EditText handle = (EditText) activity.findViewById(R.id.tx_setting_handlename);
        handle.performClick();
        RecoverAccountTest.waitForDialog(activity.getString(R.string.error_for_change_handle));
        assertNull(handle.getKeyListener());
    }

    @Test
    public void leavingWithUnsavedChangesAsksFirstAndSavesNothing() throws Exception {
        AppTestSupport.logIn("j28_leave");
        ProfileEditActivity activity = openEdit();
        ((EditText) activity.findViewById(R.id.profile_bio)).setText("not saved");
        activity.onBackPressed();

        RecoverAccountTest.waitForDialog(activity.getString(R.string.user_profile_edit_alert_content));
        assertFalse(activity.isFinishing());
        final User[] me = new User[1];
        UserDiscoverRepository.fetchMeInfo().subscribe(u -> me[0] = u, e -> { });
        AppTestSupport.idleUntil(() -> me[0] != null);
        assertTrue(me[0].getUserDesc() == null || me[0].getUserDesc().isEmpty());
    }

    @Test
    public void afterViewingAnotherProfileTheEditScreenStillShowsOwnAccount() throws Exception {
        long otherId = AppTestSupport.logIn("j28_other").getUserId();
        AppTestSupport.logIn("j28_self");
        AppTestSupport.idleUntil(() -> NavigatorCache.getInstance().getNavigatorBean() != null);
        Application app = RuntimeEnvironment.getApplication();
        AppNavigator.openProfile(app, otherId);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final TextView otherHandle = (TextView) profile.findViewById(R.id.tv_handle_name);
        AppTestSupport.idleUntil(() -> "@j28_other".equals(String.valueOf(otherHandle.getText())));

        AppNavigator.openProfileEdit(app, null);
        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("j28_self", String.valueOf(((EditText) edit.findViewById(R.id.tx_setting_handlename)).getText()));
    }
}
