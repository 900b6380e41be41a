package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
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
import com.talnenia.musically.digits.activity.DigitsVerifyActivity;
import com.talnenia.musically.digits.activity.SendVerificationCodeActivity;
import com.talnenia.musically.network.navigate.BaseNavigateResult;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import app.media.AppPrefs;
import app.media.NavigateManager;
import app.media.AppNavigator;

/** Recover an account, by a reset link to the email or by a phone-verified reset. */
@RunWith(RobolectricTestRunner.class)
public class RecoverAccountTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppTestSupport.startServer();
    }

    @Before
    public void enableClicks() throws Exception {
        AppTestSupport.enableClicks();
        // the two-minute wait between reset links is kept in the app's preferences
        AppPrefs.getInstance().setLastTimeResetPassword(0L);
    }

    private static ForgetPassswordActivity openForgetPassword() {
        Application app = RuntimeEnvironment.getApplication();
        AppNavigator.openForgetPassword(app);
        return Robolectric.buildActivity(ForgetPassswordActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
    }

    /** Types the address, taps Send link and, if given, waits for the dialog showing that text. */
    private static void sendLink(ForgetPassswordActivity forget, String email, String dialogText) throws Exception {
        ((EditText) forget.findViewById(R.id.email_edit_text)).setText(email);
        forget.findViewById(R.id.send_link_btn).performClick();
        if (dialogText != null) {
            waitForDialog(dialogText);
        }
    }

    static boolean shows(View view, String text) {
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

    static void waitForDialog(final String text) throws Exception {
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
        AppNavigator.openForgetPassword(signIn);
        ForgetPassswordActivity forget = Robolectric.buildActivity(ForgetPassswordActivity.class,
                shadowOf(signIn).getNextStartedActivity()).setup().get();
        ((EditText) forget.findViewById(R.id.email_edit_text)).setText("j07_user@mail.example");
        forget.findViewById(R.id.send_link_btn).performClick();

        waitForDialog(forget.getString(R.string.check_your_email));
        assertTrue(AppPrefs.getInstance().getLastTimeResetPassword() > 0);
    }

    @Test
    public void malformedEmailIsMarkedAndNothingIsSent() throws Exception {
        ForgetPassswordActivity forget = openForgetPassword();
        sendLink(forget, "j07_user.mail.example", null);
        EditText field = (EditText) forget.findViewById(R.id.email_edit_text);
        assertEquals(forget.getString(R.string.error_email_address), String.valueOf(field.getError()));
        assertNull("a request went out", EmailSignUpTest.waitForAnyDialogOrNext(forget));
    }

    @Test
    public void secondLinkWithinTwoMinutesIsRefusedWithoutRequest() throws Exception {
        AppTestSupport.register("j07_again");
        ForgetPassswordActivity forget = openForgetPassword();
        AppPrefs.getInstance().setLastTimeResetPassword(System.currentTimeMillis() - 60 * 1000L);
        // the link would be sent, and "check your email" shown, were the wait not kept
        sendLink(forget, "j07_again@mail.example", forget.getString(R.string.do_not_reset_password));
    }

    @Test
    public void unknownEmailGetsNoLinkAndStartsNoWait() throws Exception {
        ForgetPassswordActivity forget = openForgetPassword();
        sendLink(forget, "j07_nobody@mail.example", forget.getString(R.string.no_account_found));
        assertEquals(0L, AppPrefs.getInstance().getLastTimeResetPassword());
    }

    @Test
    public void resetPasswordsThatDifferAreRefusedWithoutRequest() throws Exception {
        Long id = AppTestSupport.logIn("j07_differ").getUserId();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class);
        intent.putExtra("TOKEN", "any-token");
        intent.putExtra("USER_ID", id.longValue());
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        EditText retype = (EditText) reset.findViewById(R.id.retype_new_password_edit_text);
        ((EditText) reset.findViewById(R.id.new_password_edit_text)).setText("brandnew1");
        retype.setText("brandnew2");
        assertTrue(retype.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue(((EditText) reset.findViewById(R.id.new_password_edit_text)).getTransformationMethod() instanceof PasswordTransformationMethod);
        reset.findViewById(R.id.change_password_btn).performClick();

        assertEquals(reset.getString(R.string.error_password_different), String.valueOf(retype.getError()));
        // the stand-in would refuse the token with a dialog
        assertNull("a request went out", EmailSignUpTest.waitForAnyDialogOrNext(reset));
    }

    @Test
    public void signInHelpOffersEmailLinkOrPhoneCodeAndTellsOfAPhoneWithNoAccount() throws Exception {
        AppTestSupport.idleUntil(() -> !BaseNavigateResult.isInvalid(NavigateManager.smsProviderNavigate()));
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        TextView help = (TextView) signIn.findViewById(R.id.forget_password);
        ClickableSpan getHelp = ((Spanned) help.getText()).getSpans(0, help.getText().length(), ClickableSpan.class)[0];
        getHelp.onClick(help);
        EmailSignUpTest.clickItem(0);
        EmailSignUpTest.next(signIn, ForgetPassswordActivity.class);

        getHelp.onClick(help);
        EmailSignUpTest.clickItem(1);
        // the server names the SMS provider; "self" opens the app's own code screen
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        AppTestSupport.idleUntil(() -> {
            // the record of starts also holds the email screen's
            started[0] = shadowOf(signIn).getNextStartedActivityForResult();
            return started[0] != null && SendVerificationCodeActivity.class.getName()
                    .equals(started[0].intent.getComponent().getClassName());
        });
        ShadowActivity.IntentForResult phone = started[0];
        assertEquals("digits_verify_from_pwd", phone.intent.getStringExtra("digits_verify_from"));

        while (shadowOf(signIn).getNextStartedActivity() != null) {
            // the same start, kept in the plain record as well
        }
        SendVerificationCodeActivity send = Robolectric.buildActivity(SendVerificationCodeActivity.class, phone.intent)
                .setup().get();
        ((EditText) send.findViewById(R.id.phone_num)).setText("13800138070");
        String[] code = new String[1];
        Intent verifyIntent = PhoneSignUpTest.sendAndReadCode(send, "+8613800138070", code);
        DigitsVerifyActivity verify = Robolectric.buildActivity(DigitsVerifyActivity.class, verifyIntent).setup().get();
        PhoneSignUpTest.typeCode(verify, code[0]);
        // the code screen hands the verified phone's token back to sign-in
        AppTestSupport.idleUntil(() -> shadowOf(send).getResultIntent() != null);
        assertTrue(shadowOf(send).getResultIntent().hasExtra("TOKEN"));
        shadowOf(signIn).receiveResult(phone.intent, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());

        waitForDialog(signIn.getString(R.string.no_phone_account_found));
        // the lookup is over, so no spinner is left over the sign-in screen
        assertEquals(View.GONE, signIn.findViewById(R.id.loading_view).getVisibility());
        for (Intent next; (next = shadowOf(signIn).getNextStartedActivity()) != null; ) {
            assertFalse(Arrays.asList(ResetPasswordActivity.class.getName(), SelectAccountActivity.class.getName())
                    .contains(next.getComponent().getClassName()));
        }
    }

    @Test
    public void resetWithRefusedTokenKeepsUserOnForm() throws Exception {
        // the accounts bound to the phone, as PhoneBindingHelper stores them before opening the list
        Long first = AppTestSupport.logIn("j07_phone_a").getUserId();
        Long second = AppTestSupport.logIn("j07_phone_b").getUserId();
        Application app = RuntimeEnvironment.getApplication();
        AppNavigator.openSelectAccount(app, "expired-token", new ArrayList<Long>(Arrays.asList(first, second)));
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
