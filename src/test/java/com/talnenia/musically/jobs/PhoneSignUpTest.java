package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.BirthdayFillActivity;
import com.talnenia.musically.activity.CreateAccountActivity;
import com.talnenia.musically.activity.LoginActivity;
import com.talnenia.musically.activity.ProfilePhotoActivity;
import com.talnenia.musically.digits.activity.DigitsVerifyActivity;
import com.talnenia.musically.digits.activity.SelectCountryCodeActivity;
import com.talnenia.musically.digits.activity.SendVerificationCodeActivity;
import com.talnenia.musically.digits.domain.CountryCodeBean;

import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.navigate.BaseNavigateResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.media.DaoFactory;
import app.media.NavigateManager;
import app.media.AppNavigator;

/**
 * Sign up with a phone number: Sign up, Phone, the age gate, the number, the SMS code; the
 * verified number's token goes on to account creation, and the new account holds the number.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneSignUpTest {

    private static final String NUMBER = "13800138004";

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void phoneVerifiedByCodeGoesOnToCreateAccount() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.sign_up_btn).performClick();
        EmailSignUpTest.clickItem(0);
        Intent birthdayIntent = EmailSignUpTest.next(login, BirthdayFillActivity.class);

        BirthdayFillActivity birthday = Robolectric.buildActivity(BirthdayFillActivity.class, birthdayIntent).setup().get();
        EmailSignUpTest.pickBirthYear(birthday, 1990);
        birthday.findViewById(R.id.btn_continue).performClick();
        Intent sendIntent = EmailSignUpTest.next(birthday, SendVerificationCodeActivity.class);

        SendVerificationCodeActivity send = Robolectric.buildActivity(SendVerificationCodeActivity.class, sendIntent).setup().get();
        ((EditText) send.findViewById(R.id.phone_num)).setText(NUMBER);
        // the stand-in "sends" the SMS by printing it; the test reads it like the phone would
        String[] sent = new String[1];
        Intent verifyIntent = sendAndReadCode(send, "+86" + NUMBER, sent);
        String code = sent[0];

        DigitsVerifyActivity verify = Robolectric.buildActivity(DigitsVerifyActivity.class, verifyIntent).setup().get();
        typeCode(verify, code);

        Intent create = EmailSignUpTest.next(send, CreateAccountActivity.class);
        assertEquals(4, create.getIntExtra("SIGN_UP_TYPE", -1));
        assertNotNull(create.getStringExtra("TOKEN"));
        assertEquals(NUMBER, create.getStringExtra("register_phone_number"));

        CreateAccountActivity account = Robolectric.buildActivity(CreateAccountActivity.class, create).setup().get();
        ((EditText) account.findViewById(R.id.tx_nickname)).setText("j04_user");
        ((EditText) account.findViewById(R.id.tx_password)).setText(AppTestSupport.PASSWORD);
        account.findViewById(R.id.btn_create_account).performClick();
        EmailSignUpTest.next(account, ProfilePhotoActivity.class);
        User me = DaoFactory.getResourceDao().getCurrentUser();
        assertEquals("j04_user", me.getHandle());
        assertEquals("+86" + NUMBER, me.getPhone());
    }

    @Test
    public void invalidNumberIsRefusedAndStays() throws Exception {
        SendVerificationCodeActivity send = openSendScreen();
        ((EditText) send.findViewById(R.id.phone_num)).setText("123");
        send.findViewById(R.id.btn_continue).performClick();

        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Invalid phone number.", message.getText().toString());
        assertNull(shadowOf(send).getNextStartedActivity());
    }

    @Test
    public void pickedCountryCodeIsWhereTheSmsGoes() throws Exception {
        SendVerificationCodeActivity send = openSendScreen();
        send.findViewById(R.id.select_country).performClick();
        SelectCountryCodeActivity picker = Robolectric.buildActivity(SelectCountryCodeActivity.class,
                shadowOf(send).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) picker.findViewById(R.id.country_list);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("France".equals(((CountryCodeBean) list.getAdapter().getItem(i)).getCountryName())) {
                list.performItemClick(null, i, 0);
            }
        }
        AppTestSupport.idleUntil(() -> "+33".equals(String.valueOf(((TextView) send.findViewById(R.id.area_code)).getText())));

        ((EditText) send.findViewById(R.id.phone_num)).setText("612345004");
        String[] code = new String[1];
        Intent verify = sendAndReadCode(send, "+33612345004", code);
        assertEquals("+33", verify.getStringExtra("select_country_code"));
        assertEquals("612345004", verify.getStringExtra("register_phone_number"));
    }

    @Test
    public void wrongSmsCodeIsRefusedAndStays() throws Exception {
        SendVerificationCodeActivity send = openSendScreen();
        ((EditText) send.findViewById(R.id.phone_num)).setText("13800138044");
        String[] code = new String[1];
        Intent verifyIntent = sendAndReadCode(send, "+8613800138044", code);

        DigitsVerifyActivity verify = Robolectric.buildActivity(DigitsVerifyActivity.class, verifyIntent).setup().get();
        StringBuilder wrong = new StringBuilder();
        for (char digit : code[0].toCharArray()) {
            // every digit one off the one sent
            wrong.append((digit - '0' + 1) % 10);
        }
        typeCode(verify, wrong.toString());

        RecoverAccountTest.waitForDialog("The verification code is wrong.");
        assertFalse(verify.isFinishing());
        assertNull(shadowOf(send).getNextStartedActivity());
    }

    @Test
    public void resendWaitsOutTheCountdownThenSendsANewCode() throws Exception {
        SendVerificationCodeActivity send = openSendScreen();
        ((EditText) send.findViewById(R.id.phone_num)).setText("13800138046");
        Intent verifyIntent = sendAndReadCode(send, "+8613800138046", new String[1]);
        DigitsVerifyActivity verify = Robolectric.buildActivity(DigitsVerifyActivity.class, verifyIntent).setup().get();
        final TextView resend = (TextView) verify.findViewById(R.id.resend);
        assertFalse(resend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(resend.isEnabled());

        PrintStream out = System.out;
        final ByteArrayOutputStream sms = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sms, true));
        try {
            resend.performClick();
            RecoverAccountTest.waitForDialog(verify.getString(R.string.resend_verify_code_dialog_title));
            AppTestSupport.idleUntil(() -> sms.toString().contains("SMS code for +8613800138046") && !resend.isEnabled());
        } finally {
            System.setOut(out);
        }
    }

    @Test
    public void keypadFillsTheCodeCellsInOrderAndBackspaceClearsTheLast() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DigitsVerifyActivity.class);
        intent.putExtra("register_phone_number", "13800138045");
        intent.putExtra("select_country_code", "+86");
        DigitsVerifyActivity verify = Robolectric.buildActivity(DigitsVerifyActivity.class, intent).setup().get();
        GridView keypad = (GridView) verify.findViewById(R.id.gv_keyboard);
        View next = verify.findViewById(R.id.btn_continue);
        // positions 0-8 are 1-9, 9 is blank, 10 is 0, 11 is backspace
        for (int position : new int[]{0, 9, 1, 2, 3, 4, 10}) {
            press(keypad, position);
        }
        StringBuilder typed = new StringBuilder();
        int[] cells = {R.id.tv_code_0, R.id.tv_code_1, R.id.tv_code_2, R.id.tv_code_3, R.id.tv_code_4, R.id.tv_code_5};
        for (int cell : cells) {
            typed.append(((TextView) verify.findViewById(cell)).getText());
        }
        assertEquals("123450", typed.toString());
        assertTrue(next.isEnabled());

        press(keypad, 11);
        assertEquals("", String.valueOf(((TextView) verify.findViewById(R.id.tv_code_5)).getText()));
        assertFalse(next.isEnabled());
    }

    /** Puts the six digits in the code cells and taps Continue. */
    static void typeCode(DigitsVerifyActivity verify, String code) {
        int[] cells = {R.id.tv_code_0, R.id.tv_code_1, R.id.tv_code_2, R.id.tv_code_3, R.id.tv_code_4, R.id.tv_code_5};
        for (int i = 0; i < cells.length; i++) {
            ((TextView) verify.findViewById(cells[i])).setText(code.substring(i, i + 1));
        }
        verify.findViewById(R.id.btn_continue).performClick();
    }

    private static void press(GridView keypad, int position) {
        View key = keypad.getAdapter().getView(position, null, keypad);
        key.findViewById(R.id.btn_keys).performClick();
    }

    /** The sign-up SMS screen, opened as the age gate opens it. */
    private static SendVerificationCodeActivity openSendScreen() throws Exception {
        AppTestSupport.enableClicks();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !BaseNavigateResult.isInvalid(NavigateManager.sendSmsNavigate())
                        && !BaseNavigateResult.isInvalid(NavigateManager.verifySmsNavigate());
            }
        });
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppNavigator.openVerificationCode(login, "digits_verify_from_register", 1);
        return Robolectric.buildActivity(SendVerificationCodeActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Taps Continue, reads the SMS the stand-in prints for the number, and returns the code screen's Intent. */
    static Intent sendAndReadCode(SendVerificationCodeActivity send, String fullNumber, String[] code)
            throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sms, true));
        Intent verifyIntent;
        try {
            send.findViewById(R.id.btn_continue).performClick();
            verifyIntent = EmailSignUpTest.next(send, DigitsVerifyActivity.class);
        } finally {
            System.setOut(out);
        }
        Matcher m = Pattern.compile("SMS code for " + Pattern.quote(fullNumber) + ": (\\d+)").matcher(sms.toString());
        assertTrue("no SMS sent: " + sms, m.find());
        code[0] = m.group(1);
        return verifyIntent;
    }

    @Test
    public void countryPickerListsCountriesWithTheirCodes() throws Exception {
        final SelectCountryCodeActivity picker = Robolectric.buildActivity(SelectCountryCodeActivity.class).setup().get();
        final ListView list = (ListView) picker.findViewById(R.id.country_list);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        int france = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("France".equals(((CountryCodeBean) list.getAdapter().getItem(i)).getCountryName())) {
                france = i;
            }
        }
        assertEquals("+33", ((CountryCodeBean) list.getAdapter().getItem(france)).getCountryCode());
        list.performItemClick(null, france, 0);
        assertTrue(picker.isFinishing());
    }
}
