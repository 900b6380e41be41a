package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.media.DaoFactory;
import app.media.NavigateManager;
import app.media.Navigator2;

/**
 * J04: sign up with a phone number: Sign up, Phone, the age gate, the number, the SMS code; the
 * verified number's token goes on to account creation, and the new account holds the number.
 */
@RunWith(RobolectricTestRunner.class)
public class J04PhoneSignUpTest {

    private static final String NUMBER = "13800138004";

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void phoneVerifiedByCodeGoesOnToCreateAccount() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.sign_up_btn).performClick();
        J03EmailSignUpTest.clickItem(0);
        Intent birthdayIntent = J03EmailSignUpTest.next(login, BirthdayFillActivity.class);

        BirthdayFillActivity birthday = Robolectric.buildActivity(BirthdayFillActivity.class, birthdayIntent).setup().get();
        J03EmailSignUpTest.pickBirthYear(birthday, 1990);
        birthday.findViewById(R.id.btn_continue).performClick();
        Intent sendIntent = J03EmailSignUpTest.next(birthday, SendVerificationCodeActivity.class);

        SendVerificationCodeActivity send = Robolectric.buildActivity(SendVerificationCodeActivity.class, sendIntent).setup().get();
        ((EditText) send.findViewById(R.id.phone_num)).setText(NUMBER);
        // the stand-in "sends" the SMS by printing it; the test reads it like the phone would
        PrintStream out = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sms, true));
        Intent verifyIntent;
        try {
            send.findViewById(R.id.btn_continue).performClick();
            verifyIntent = J03EmailSignUpTest.next(send, DigitsVerifyActivity.class);
        } finally {
            System.setOut(out);
        }
        Matcher m = Pattern.compile("SMS code for \\+86" + NUMBER + ": (\\d+)").matcher(sms.toString());
        assertTrue("no SMS sent: " + sms, m.find());
        String code = m.group(1);

        DigitsVerifyActivity verify = Robolectric.buildActivity(DigitsVerifyActivity.class, verifyIntent).setup().get();
        int[] cells = {R.id.tv_code_0, R.id.tv_code_1, R.id.tv_code_2, R.id.tv_code_3, R.id.tv_code_4, R.id.tv_code_5};
        for (int i = 0; i < cells.length; i++) {
            ((TextView) verify.findViewById(cells[i])).setText(code.substring(i, i + 1));
        }
        verify.findViewById(R.id.btn_continue).performClick();

        Intent create = J03EmailSignUpTest.next(send, CreateAccountActivity.class);
        assertEquals(4, create.getIntExtra("SIGN_UP_TYPE", -1));
        assertNotNull(create.getStringExtra("TOKEN"));
        assertEquals(NUMBER, create.getStringExtra("register_phone_number"));

        CreateAccountActivity account = Robolectric.buildActivity(CreateAccountActivity.class, create).setup().get();
        ((EditText) account.findViewById(R.id.tx_nickname)).setText("j04_user");
        ((EditText) account.findViewById(R.id.tx_password)).setText(AppTestSupport.PASSWORD);
        account.findViewById(R.id.btn_create_account).performClick();
        J03EmailSignUpTest.next(account, ProfilePhotoActivity.class);
        User me = DaoFactory.getResourceDao().getCurrentUser();
        assertEquals("j04_user", me.getHandle());
        assertEquals("+86" + NUMBER, me.getPhone());
    }

    @Test
    public void invalidNumberIsRefusedAndStays() throws Exception {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !BaseNavigateResult.isInvalid(NavigateManager.sendSmsNavigate());
            }
        });
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Navigator2.openVerificationCode(login, "digits_verify_from_register", 1);
        Intent sendIntent = shadowOf(login).getNextStartedActivity();

        SendVerificationCodeActivity send = Robolectric.buildActivity(SendVerificationCodeActivity.class, sendIntent).setup().get();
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
