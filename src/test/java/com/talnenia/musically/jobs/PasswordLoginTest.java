package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.MainShowActivity;
import com.talnenia.musically.activity.RecommendUsersActivity;
import com.talnenia.musically.activity.SignInActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import app.media.DaoFactory;
import app.media.AppNavigator;

/** Log in with username or email and password on SignInActivity. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {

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
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
    }

    private static void fill(SignInActivity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.tx_mail_address)).setText(user);
        ((EditText) activity.findViewById(R.id.tx_password)).setText(password);
        activity.findViewById(R.id.btn_log_in).performClick();
    }

    @Test
    public void emailAndPasswordLogInAndOpenHome() throws Exception {
        AppTestSupport.register("j05_user");
        final SignInActivity activity = openSignIn();
        fill(activity, "j05_user@mail.example", AppTestSupport.PASSWORD);
        final Intent[] next = new Intent[1];
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertTrue(Arrays.asList(MainShowActivity.class.getName(), RecommendUsersActivity.class.getName())
                .contains(next[0].getComponent().getClassName()));
        assertEquals("j05_user", DaoFactory.getResourceDao().getCurrentUser().getHandle());
    }

    @Test
    public void malformedNameAndShortPasswordAreMarkedAndNotSent() throws Exception {
        AppTestSupport.register("j05_form");
        SignInActivity activity = openSignIn();
        EditText name = (EditText) activity.findViewById(R.id.tx_mail_address);
        EditText password = (EditText) activity.findViewById(R.id.tx_password);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        fill(activity, "j05 form", AppTestSupport.PASSWORD);
        assertEquals(activity.getString(R.string.error_field_required), String.valueOf(name.getError()));
        assertNull(password.getError());

        // a registered name with a password under six characters
        AppTestSupport.enableClicks();
        fill(activity, "j05_form", "12345");
        assertNull(name.getError());
        assertEquals(activity.getString(R.string.error_invalid_password), String.valueOf(password.getError()));
        assertNull("a request went out", EmailSignUpTest.waitForAnyDialogOrNext(activity));
    }

    @Test
    public void wrongPasswordShowsErrorAndStays() throws Exception {
        AppTestSupport.register("j05_wrong");
        final SignInActivity activity = openSignIn();
        fill(activity, "j05_wrong", "not-the-password");
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
