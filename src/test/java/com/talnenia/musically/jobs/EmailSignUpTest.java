package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.BirthdayFillActivity;
import com.talnenia.musically.activity.CreateAccountActivity;
import com.talnenia.musically.activity.EmailRegisterActivity;
import com.talnenia.musically.activity.FollowContactMuserActivity;
import com.talnenia.musically.activity.FollowFacebookMusersActivity;
import com.talnenia.musically.activity.LoginActivity;
import com.talnenia.musically.activity.MainShowActivity;
import com.talnenia.musically.activity.ProfilePhotoActivity;
import com.talnenia.musically.activity.RecommendUsersActivity;
import com.talnenia.musically.activity.SplashActivity;
import com.talnenia.musically.musuikit.datepicker.DatePicker;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

import app.media.AppPrefs;
import app.media.DaoFactory;

/**
 * Sign up with email from the login screen: Sign up, Email, the age gate (birthday), the
 * email, then name and password; the account is created and the app goes on to the profile photo
 * and the onboarding steps that the server config turns on, then to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailSignUpTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Before
    public void enableClicks() throws Exception {
        AppTestSupport.enableClicks();
    }

    @Test
    public void signUpWithEmailFromTheStartGoesThroughOnboardingToTheMainScreen() throws Exception {
        // from the start: the splash fetches the server config and routes a new user to the login
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(splash, LoginActivity.class)).setup().get();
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
        Intent photoIntent = next(create, ProfilePhotoActivity.class);
        assertEquals("j03_user", DaoFactory.getResourceDao().getCurrentUser().getHandle());

        // no photo: "Not now", then the steps the server config turns on, each skipped
        ProfilePhotoActivity photo = Robolectric.buildActivity(ProfilePhotoActivity.class, photoIntent).setup().get();
        photo.findViewById(R.id.btn_log_in).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_not_now).performClick();
        Activity contacts = Robolectric.buildActivity(FollowContactMuserActivity.class,
                next(photo, FollowContactMuserActivity.class)).setup().get();
        contacts.findViewById(R.id.btn_skip).performClick();
        Activity facebook = Robolectric.buildActivity(FollowFacebookMusersActivity.class,
                next(contacts, FollowFacebookMusersActivity.class)).setup().get();
        facebook.findViewById(R.id.btn_skip).performClick();
        RecommendUsersActivity recommend = Robolectric.buildActivity(RecommendUsersActivity.class,
                next(facebook, RecommendUsersActivity.class)).setup().get();
        recommend.onRightClicked();
        next(recommend, MainShowActivity.class);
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

    @Test
    public void wheelsTurnedWithoutOkKeepTheConfirmedBirthday() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BirthdayFillActivity.class);
        intent.putExtra("SIGN_UP_TYPE", 2);
        BirthdayFillActivity birthday = Robolectric.buildActivity(BirthdayFillActivity.class, intent).setup().get();
        pickBirthYear(birthday, 1995);
        // the picker is opened again and its year wheel turned, then dismissed without OK
        birthday.findViewById(R.id.birthday).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = (DatePicker) dialog.findViewById(R.id.date_picker);
        NumberPicker yearWheel = (NumberPicker) picker.getChildAt(0);
        int old = yearWheel.getValue();
        yearWheel.setValue(2001);
        picker.onValueChange(yearWheel, old, 2001);
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        birthday.findViewById(R.id.btn_continue).performClick();

        next(birthday, EmailRegisterActivity.class);
        assertTrue(AppPrefs.getInstance().getUserBirthday().startsWith("1995"));
    }

    @Test
    public void birthdayNotInThePastIsRefusedBeforeAnyRequest() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BirthdayFillActivity.class);
        intent.putExtra("SIGN_UP_TYPE", 2);
        BirthdayFillActivity birthday = Robolectric.buildActivity(BirthdayFillActivity.class, intent).setup().get();
        // the wheel stops at this year: the last day of this month is today or later
        Calendar now = Calendar.getInstance();
        pickBirthDate(birthday, now.get(Calendar.YEAR), now.getActualMaximum(Calendar.DAY_OF_MONTH));
        final Dialog picker = ShadowDialog.getLatestDialog();
        birthday.findViewById(R.id.btn_continue).performClick();

        assertEquals(birthday.getString(R.string.after_today_tip), ShadowToast.getTextOfLatestToast());
        // a request would end in the server's dialog or the next screen
        assertSame(picker, waitForAnyDialogOrNext(birthday));
    }

    @Test
    public void emailIsCheckedLocallyThenByTheServer() throws Exception {
        AppTestSupport.register("j03_taken");
        EmailRegisterActivity email = Robolectric.buildActivity(EmailRegisterActivity.class).setup().get();
        EditText field = (EditText) email.findViewById(R.id.email);

        field.setText("not-an-address");
        email.findViewById(R.id.btn_continue).performClick();
        assertEquals(email.getString(R.string.error_field_required), String.valueOf(field.getError()));

        field.setText("j03_taken@mail.example");
        AppTestSupport.enableClicks();
        email.findViewById(R.id.btn_continue).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("This email is already registered.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(email).getNextStartedActivity());
    }

    @Test
    public void createAccountRefusesBadNameAndPasswordWithoutRequest() throws Exception {
        CreateAccountActivity create = Robolectric.buildActivity(CreateAccountActivity.class,
                createAccountIntent("j03_form@mail.example")).setup().get();
        EditText name = (EditText) create.findViewById(R.id.tx_nickname);
        EditText password = (EditText) create.findViewById(R.id.tx_password);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        name.setText("j03_form.");
        password.setText("12345");
        create.findViewById(R.id.btn_create_account).performClick();

        assertEquals(create.getString(R.string.error_nickname_requried_cap), String.valueOf(name.getError()));
        assertEquals(create.getString(R.string.error_invalid_password_cap), String.valueOf(password.getError()));
        assertTrue(name.hasFocus());
        // the stand-in would take this sign-up: only the app's own check stops it
        assertNull("a request went out", waitForAnyDialogOrNext(create));
    }

    @Test
    public void takenHandleIsRefusedAndNoAccountIsMade() throws Exception {
        AppTestSupport.register("j03_owner");
        CreateAccountActivity create = Robolectric.buildActivity(CreateAccountActivity.class,
                createAccountIntent("j03_second@mail.example")).setup().get();
        ((EditText) create.findViewById(R.id.tx_nickname)).setText("j03_owner");
        ((EditText) create.findViewById(R.id.tx_password)).setText(AppTestSupport.PASSWORD);
        create.findViewById(R.id.btn_create_account).performClick();

        RecoverAccountTest.waitForDialog("This username is taken.");
        assertNull(shadowOf(create).getNextStartedActivity());
    }

    private static Intent createAccountIntent(String address) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateAccountActivity.class);
        intent.putExtra("SIGN_UP_TYPE", 2);
        intent.putExtra("TOKEN", "");
        intent.putExtra("EMAIL_ADDRESS", address);
        return intent;
    }

    /** Runs the looper for a second; returns the dialog shown or screen started by then, else null. */
    static Object waitForAnyDialogOrNext(Activity activity) throws Exception {
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null ? next : ShadowDialog.getLatestDialog();
    }

    /** Sets the birthday picker to the given year and (if above 0) day of the month and confirms with OK. */
    static void pickBirthDate(Activity activity, int year, int day) {
        activity.findViewById(R.id.birthday).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = (DatePicker) dialog.findViewById(R.id.date_picker);
        NumberPicker yearWheel = (NumberPicker) picker.getChildAt(0);
        int old = yearWheel.getValue();
        yearWheel.setValue(year);
        picker.onValueChange(yearWheel, old, year);
        if (day > 0) {
            NumberPicker dayWheel = (NumberPicker) picker.getChildAt(2);
            old = dayWheel.getValue();
            dayWheel.setValue(day);
            picker.onValueChange(dayWheel, old, day);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the dialog hands the click on through its handler
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an entry of the list dialog (sheet) shown last. */
    static void clickItem(int position) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Turns the year wheel of the birthday picker and confirms with OK. */
    static void pickBirthYear(Activity activity, int year) {
        pickBirthDate(activity, year, 0);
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
