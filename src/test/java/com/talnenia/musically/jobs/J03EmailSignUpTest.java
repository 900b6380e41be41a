package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.BirthdayFillActivity;
import com.talnenia.musically.activity.CreateAccountActivity;
import com.talnenia.musically.activity.EmailRegisterActivity;
import com.talnenia.musically.activity.LoginActivity;
import com.talnenia.musically.activity.ProfilePhotoActivity;
import com.talnenia.musically.musuikit.datepicker.DatePicker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.Callable;

import app.media.DaoFactory;

/**
 * J03: sign up with email from the login screen: Sign up, Email, the age gate (birthday), the
 * email, then name and password; the account is created and the app goes on to the profile photo.
 */
@RunWith(RobolectricTestRunner.class)
public class J03EmailSignUpTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void signUpWithEmailCreatesAccountAndOpensProfilePhoto() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.sign_up_btn).performClick();
        // the sheet lists phone, a social network, Instagram, then email
        clickItem(3);
        Intent birthdayIntent = next(login, BirthdayFillActivity.class);

        BirthdayFillActivity birthday = Robolectric.buildActivity(BirthdayFillActivity.class, birthdayIntent).setup().get();
        pickBirthYear(birthday, 1995);
        birthday.findViewById(R.id.btn_continue).performClick();
        Intent emailIntent = next(birthday, EmailRegisterActivity.class);

        EmailRegisterActivity email = Robolectric.buildActivity(EmailRegisterActivity.class, emailIntent).setup().get();
        ((EditText) email.findViewById(R.id.email)).setText("j03_user@mail.example");
        email.findViewById(R.id.btn_continue).performClick();
        Intent createIntent = next(email, CreateAccountActivity.class);

        CreateAccountActivity create = Robolectric.buildActivity(CreateAccountActivity.class, createIntent).setup().get();
        ((EditText) create.findViewById(R.id.tx_nickname)).setText("j03_user");
        ((EditText) create.findViewById(R.id.tx_password)).setText(AppTestSupport.PASSWORD);
        create.findViewById(R.id.btn_create_account).performClick();
        next(create, ProfilePhotoActivity.class);

        assertEquals("j03_user", DaoFactory.getResourceDao().getCurrentUser().getHandle());
    }

    @Test
    public void underageBirthdayIsRefusedAndStays() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BirthdayFillActivity.class);
        intent.putExtra("SIGN_UP_TYPE", 2);
        BirthdayFillActivity birthday = Robolectric.buildActivity(BirthdayFillActivity.class, intent).setup().get();
        pickBirthYear(birthday, Calendar.getInstance().get(Calendar.YEAR) - 10);
        final Dialog picker = ShadowDialog.getLatestDialog();
        birthday.findViewById(R.id.btn_continue).performClick();

        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != picker && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Sorry, you are not eligible to sign up.", message.getText().toString());
        assertNull(shadowOf(birthday).getNextStartedActivity());
    }

    /** Taps an entry of the list dialog (sheet) shown last. */
    static void clickItem(int position) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Turns the year wheel of the birthday picker and confirms with OK. */
    static void pickBirthYear(Activity activity, int year) {
        activity.findViewById(R.id.birthday).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = (DatePicker) dialog.findViewById(R.id.date_picker);
        NumberPicker yearWheel = (NumberPicker) picker.getChildAt(0);
        int old = yearWheel.getValue();
        yearWheel.setValue(year);
        picker.onValueChange(yearWheel, old, year);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the dialog hands the click on through its handler
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the activity starts the next screen and returns its Intent. */
    static Intent next(final Activity from, Class<?> expected) throws Exception {
        final Intent[] started = new Intent[1];
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertNotNull(started[0]);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }
}
