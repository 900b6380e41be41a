package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.ForgetPassswordActivity;
import com.talnenia.musically.activity.ResetPasswordActivity;
import com.talnenia.musically.activity.SelectAccountActivity;
import com.talnenia.musically.activity.SignInActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import app.media.AppPrefs;
import app.media.Navigator2;

/** J07: recover an account, by a reset link to the email or by a phone-verified reset. */
@RunWith(RobolectricTestRunner.class)
public class J07RecoverAccountTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppTestSupport.startServer();
    }

    @Before
    public void enableClicks() throws Exception {
        AppTestSupport.enableClicks();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void waitForDialog(final String text) throws Exception {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), text);
            }
        });
    }

    @Test
    public void forgotPasswordSendsResetLink() throws Exception {
        AppTestSupport.register("j07_user");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        Navigator2.openForgetPassword(signIn);
        ForgetPassswordActivity forget = Robolectric.buildActivity(ForgetPassswordActivity.class,
                shadowOf(signIn).getNextStartedActivity()).setup().get();
        ((EditText) forget.findViewById(R.id.email_edit_text)).setText("j07_user@mail.example");
        forget.findViewById(R.id.send_link_btn).performClick();

        waitForDialog(forget.getString(R.string.check_your_email));
        assertTrue(AppPrefs.getInstance().getLastTimeResetPassword() > 0);
    }

    @Test
    public void resetWithRefusedTokenKeepsUserOnForm() throws Exception {
        // the accounts bound to the phone, as PhoneBindingHelper stores them before opening the list
        Long first = AppTestSupport.logIn("j07_phone_a").getUserId();
        Long second = AppTestSupport.logIn("j07_phone_b").getUserId();
        Application app = RuntimeEnvironment.getApplication();
        Navigator2.openSelectAccount(app, "expired-token", new ArrayList<Long>(Arrays.asList(first, second)));
        SelectAccountActivity select = Robolectric.buildActivity(SelectAccountActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        ListView list = (ListView) select.findViewById(R.id.account_list_view);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        Intent intent = shadowOf(select).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(second.longValue(), intent.getLongExtra("USER_ID", 0));

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        ((EditText) reset.findViewById(R.id.new_password_edit_text)).setText("brandnew1");
        ((EditText) reset.findViewById(R.id.retype_new_password_edit_text)).setText("brandnew1");
        reset.findViewById(R.id.change_password_btn).performClick();
        waitForDialog("Verification failed");
        assertFalse(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), reset.getString(R.string.succeed)));
    }
}
