package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.profile.ProfileActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.media.Navigator2;
import app.media.NavigatorCache;

/** J27: another user's profile opens from the navigator and shows that user as the server holds it. */
@RunWith(RobolectricTestRunner.class)
public class J27ViewProfileTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void anotherUsersProfileShowsTheirNameAndHandle() throws Exception {
        long starId = AppTestSupport.logIn("j27_star").getUserId();
        AppTestSupport.logIn("j27_viewer");
        AppTestSupport.idleUntil(() -> NavigatorCache.getInstance().getNavigatorBean() != null);

        Application app = RuntimeEnvironment.getApplication();
        Navigator2.openProfile(app, starId);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();

        final TextView handle = (TextView) activity.findViewById(R.id.tv_handle_name);
        AppTestSupport.idleUntil(() -> "@j27_star".equals(String.valueOf(handle.getText())));
        TextView name = (TextView) activity.findViewById(R.id.other_user_name);
        assertEquals("j27_star", String.valueOf(name.getText()));
    }
}
