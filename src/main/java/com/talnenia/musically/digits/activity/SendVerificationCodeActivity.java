/*
 * Collects a phone number and a dialing code, asks a server for an SMS verification code, and on
 * success opens DigitsVerifyActivity with the number, the code and every navigate result
 * forwarded. onCreate must run initViews, initIntentData and onSetup in that order, because
 * initIntentData writes into views that initViews looks up. The shared fields countryCode and
 * phoneNumber are written by the UI and by event handlers and read when the request is sent and
 * when its result is forwarded. Country choices and verification outcomes arrive as PlaybackEvent
 * objects on AppEventBus with request codes 11 and 12, and the outcome is handled according to
 * verifyFrom.
 */
package com.talnenia.musically.digits.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnenia.musically.digits.R;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.error.ServerResponseException;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import java.io.IOException;
import java.io.InputStream;

import app.media.FileHelper;
import app.media.PlaybackEvent;
import app.media.RetrofitApiClient;
import app.media.AppEventBus;
import app.media.BitmapDecoder;
import app.media.KeyboardVisibilityWatcher;
import app.media.MainHandler;
import app.media.MusDialogs;
import app.media.SimpleSubscriber;
import app.media.StringUtils2;

import rx.android.schedulers.AndroidSchedulers;

public class SendVerificationCodeActivity extends BaseDigitsVerifyActivity implements View.OnClickListener {

    private View backButton;
    private TextView continueButton;
    private View selectCountryView;
    private ImageView countryImage;
    private TextView areaCodeText;
    private EditText phoneEditText;
    private MuseCommonLoadingView loadingView;
    private LinearLayout phoneContainer;
    private AssetManager assetManager;

    /**
     * Starts empty so the equals checks in the success handlers still work when the launching
     * intent carries no "digits_verify_from" extra; only the bind, pwd and register values change
     * behavior.
     */
    private String verifyFrom = "";
    /**
     * Dialing prefix including the plus sign, set to "+86" in initIntentData and replaced by a
     * code-11 event; it is joined directly to the typed number with no separator.
     */
    private String countryCode;
    private String phoneNumber;

    private KeyboardVisibilityWatcher keyboardWatcher;

    /**
     * These five navigate results are copied from the launching intent and passed on unchanged;
     * only sendCodeResult is read here, for the request's base URL and path.
     */
    private BaseNavigateResult genBindTokenResult;

    private BaseNavigateResult signUpBindPhoneResult;

    private BaseNavigateResult validateByPhoneResult;

    private BaseNavigateResult sendCodeResult;

    private BaseNavigateResult verifyCodeResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_verification_code);

        setPage(SPage.PAGE_PHONE_VERIFICATION);

        initViews();

        initIntentData();

        onSetup();
    }

    private void initViews() {
        backButton = findViewById(R.id.back_button);
        setTitlePaddingForAPi19_Plus(backButton);
        backButton.setOnClickListener(this);

        continueButton = (TextView) findViewById(R.id.btn_continue);
        phoneContainer = (LinearLayout) findViewById(R.id.pllt_phone_container);
        // Dimmed to match the empty field; the text watcher below switches the alpha between 0.4
        // and 1.0 as the field's content changes.
        continueButton.setAlpha(0.4f);
        continueButton.setOnClickListener(this);

        phoneEditText = (EditText) findViewById(R.id.phone_num);
        selectCountryView = findViewById(R.id.select_country);
        selectCountryView.setOnClickListener(this);
        countryImage = (ImageView) findViewById(R.id.country_img);
        areaCodeText = (TextView) findViewById(R.id.area_code);
        loadingView = (MuseCommonLoadingView) findViewById(R.id.loadingview);

        // Bring up the soft keyboard shortly after the screen opens
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // toggleSoftInput flips the keyboard's current state rather than forcing it open,
                // so it shows the keyboard only if it is hidden when the delayed task runs.
                InputMethodManager imm = (InputMethodManager) phoneEditText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500L);

        // Swaps the phone container's background between focused and unfocused drawables as the
        // keyboard appears and disappears; the watcher is released in onDestroy.
        keyboardWatcher = KeyboardVisibilityWatcher.attach(this, new KeyboardVisibilityWatcher.Callback() {

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                phoneContainer
                        .setBackgroundResource(R.drawable.bg_common_edt_blue_line_focused);
            }

            @Override
            public void onKeyboardHidden(int previousKeyboardHeight) {
                phoneContainer
                        .setBackgroundResource(R.drawable.bg_common_edt_blue_line_unfocus);
            }
        });

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming first means whitespace-only input counts as blank, so "   " leaves the
                // continue button disabled and at 0.4 alpha.
                String currentContent = s.toString().trim();
                if (StringUtils2.isBlank(currentContent)) {
                    continueButton.setClickable(false);
                    continueButton.setEnabled(false);
                    continueButton.setAlpha(0.4f);
                } else {
                    continueButton.setClickable(true);
                    continueButton.setEnabled(true);
                    continueButton.setAlpha(1.0f);
                }
            }
        });

        phoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The IME Done action logs the same click event and sends the code, just as the
                // continue button does; true is returned for every action id, so other editor
                // actions are consumed with no effect.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    createUserEvent("USER_CLICK", (Object) "PHONE_VERIFICATION_SEND_CODE")
                            .send();
                    sendVerificationCode();
                }
                return true;
            }
        });
    }

    /**
     * Each navigate result is read only when its extra is present, so a missing extra leaves that
     * field null; the null is later forwarded as is.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {

            if (intent.hasExtra("digits_verify_from")) {
                verifyFrom = intent.getStringExtra(
                        "digits_verify_from");
            }

            if (intent.hasExtra("gen_bind_token_navigate_result")) {
                genBindTokenResult = (BaseNavigateResult) intent
                        .getSerializableExtra("gen_bind_token_navigate_result");
            }

            if (intent.hasExtra("sign_up_bind_phone_navigate_result")) {
                signUpBindPhoneResult = (BaseNavigateResult) intent
                        .getSerializableExtra("sign_up_bind_phone_navigate_result");
            }

            if (intent.hasExtra("validate_by_phone_navigate_result")) {
                validateByPhoneResult = (BaseNavigateResult) intent
                        .getSerializableExtra("validate_by_phone_navigate_result");
            }

            if (intent.hasExtra("send_code_navigate_result")) {
                sendCodeResult = (BaseNavigateResult) intent
                        .getSerializableExtra("send_code_navigate_result");
            }

            if (intent.hasExtra("verify_code_navigate_result")) {
                verifyCodeResult = (BaseNavigateResult) intent
                        .getSerializableExtra("verify_code_navigate_result");
            }
        }

        // Defaults to +86 and the cn.png asset flag; if the asset cannot be opened the IOException
        // is only logged, and if decoding yields null the image view keeps whatever it had.
        assetManager = getAssets();
        countryCode = "+86";
        areaCodeText.setText(countryCode);

        InputStream inputStream = null;
        try {
            inputStream = assetManager.open("cn.png");
            Bitmap bitmap = BitmapDecoder.decodeStream(inputStream);
            if (bitmap != null) {
                countryImage.setImageBitmap(bitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileHelper.closeQuietly(inputStream);
        }

    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the references stored in initViews.
        if (view == backButton) {
            finish();
        } else if (view == continueButton) {
            createUserEvent("USER_CLICK", (Object) "PHONE_VERIFICATION_SEND_CODE")
                    .send();
            sendVerificationCode();
        } else if (view == selectCountryView) {
            // Started without a request code; a chosen country is applied only when an event with
            // request code 11 and RESULT_OK arrives in onSetup.
            Intent intent = new Intent(this, SelectCountryCodeActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Builds the full number as countryCode plus the trimmed input, for example "+86" and "12345"
     * give "+8612345", and sends it to the path and base URL from sendCodeResult. If
     * BaseNavigateResult.isInvalid reports sendCodeResult invalid, nothing is shown or sent.
     * Results are observed on the main thread, and the loading view is hidden on both success and
     * error.
     */
    private void sendVerificationCode() {

        if (BaseNavigateResult.isInvalid(sendCodeResult)) {
            return;
        }

        loadingView.show();

        // Kept in a field so the success handler forwards exactly the number that was sent, even
        // if the user edits the field while the request is pending.
        phoneNumber = phoneEditText.getText().toString().trim();
        String releaseArea = countryCode;
        String toPhoneNumber = releaseArea + phoneNumber;
        // A service is created per call because the base URL comes from the navigate result rather
        // than from a fixed endpoint.
        APIService apiService = RetrofitApiClient.getInstance().createService(APIService.class,
                sendCodeResult.getBaseUrl());
        apiService.sendSmsVerificationCode(sendCodeResult.getPath(), toPhoneNumber, "")
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new MusCommonSubscriber(this) {

                    @Override
                    public void onNext(Object model) {
                        // Unchecked cast: the subscriber receives Object, and this call is
                        // expected to deliver MusResponse<Void>.
                        MusResponse<Void> response = (MusResponse<Void>) model;
                        handleResponse(response);
                    }

                    public void handleResponse(MusResponse<Void> response) {
                        // Loading is hidden before the success check, so a response that is not a
                        // success just clears the spinner and leaves the user on this screen with
                        // no message.
                        hideLoading();
                        if (response.isSuccess()) {
                            Intent intent = new Intent(SendVerificationCodeActivity.this,
                                    DigitsVerifyActivity.class);

                            // Every flow except binding registers a new user
                            if (verifyFrom
                                    .equals("digits_verify_from_bind")) {
                                // Only the bind flow marks the next screen as not a registration;
                                // any other verifyFrom value, including the empty default, sends
                                // true.
                                intent.putExtra("is_register", false);
                            } else {
                                intent.putExtra("is_register", true);
                            }

                            intent.putExtra("register_phone_number",
                                    phoneNumber);
                            intent.putExtra("select_country_code",
                                    countryCode);

                            //store the gen bind nav
                            intent.putExtra("gen_bind_token_navigate_result",
                                    genBindTokenResult);

                            //store the sign up bind phone nav
                            intent.putExtra("sign_up_bind_phone_navigate_result",
                                    signUpBindPhoneResult);

                            //store the validate by phone nav
                            intent.putExtra("validate_by_phone_navigate_result",
                                    validateByPhoneResult);

                            //store the send code nav
                            intent.putExtra("send_code_navigate_result",
                                    sendCodeResult);

                            //store the verify code nav
                            intent.putExtra("verify_code_navigate_result",
                                    verifyCodeResult);
                            // The next screen is started first; afterwards a system event records
                            // the composite signup response together with the phone number.
                            startActivity(intent);

                            createSystemEvent("SYS_RESPONSE", "PHONE_SIGNUP_COMPOSITE")
                                    .putData("phone_num", phoneNumber)
                                    .send();
                        }
                    }

                    @Override
                    protected boolean handleServerException(ServerResponseException e) {
                        createSystemEvent("SYS_POP_UP",
                                "PHONE_VERIFICATION_INVALID_NUMBER").send();
                        MusDialogs.showAlert(SendVerificationCodeActivity.this, "" , e.getMessage()
                                , getString(R.string.directly_confirm), false);
                        return true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base handler runs first, then the spinner is hidden and the stack
                        // trace printed.
                        super.onError(e);
                        hideLoading();
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Wrapped in runOnUiThread so it can be called from any thread; since the callbacks are
     * observed on the main thread it normally runs at once.
     */
    private void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.hide();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the keyboard listener attached in initViews.
        keyboardWatcher.stopListening();
    }

    protected void onSetup() {

        // Registers through addSubscription an AppEventBus listener filtered to PlaybackEvent; it
        // handles request code 11 (country chosen) and code 12 (verification done) only when the
        // result is RESULT_OK, and ignores all other events.
        addSubscription(AppEventBus.getInstance()
                .ofType(PlaybackEvent.class)
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object model) {
                        PlaybackEvent event = (PlaybackEvent) model;
                        handleActivityResultEvent(event);
                    }

                    public void handleActivityResultEvent(PlaybackEvent event) {
                        //select region
                        if (event.getRequestCode() == 11
                                && event.getResultCode() == Activity.RESULT_OK) {
                            Intent data = event.getData();
                            if (data != null) {
                                // countryCode is overwritten here, so the next send uses the new
                                // prefix even if loading the flag fails below.
                                countryCode = data.getStringExtra(
                                        "select_country_code");
                                String countryShortName = data.getStringExtra(
                                        "select_country_name");
                                // The flag asset name is the lowercased short name plus ".png",
                                // for example "US" becomes "us.png"; a missing asset only logs the
                                // IOException, leaving the old flag beside the new code.
                                String flagPictureName = countryShortName.toLowerCase() + ".png";
                                areaCodeText.setText(countryCode);

                                InputStream inputStream = null;
                                try {
                                    inputStream = assetManager.open(flagPictureName);
                                    Bitmap bitmap = BitmapDecoder.decodeStream(inputStream);
                                    if (bitmap != null) {
                                        countryImage.setImageBitmap(bitmap);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    FileHelper.closeQuietly(inputStream);
                                }
                            }
                        }
                        //verify success
                        else if (event.getRequestCode() == 12
                                && event.getResultCode() == Activity.RESULT_OK) {
                            Intent data = event.getData();
                            if (data != null) {
                                String accessToken = data.getStringExtra(
                                        "TOKEN");

                                // Each verify flow handles success differently; a verifyFrom that
                                // matches none of the three branches, such as the empty default,
                                // leaves this activity open.
                                if (verifyFrom.equals(
                                        "digits_verify_from_pwd")) {
                                    // The password flow hands the token back to whichever activity
                                    // started this one and then closes.
                                    Intent intent = new Intent();
                                    intent.putExtra("TOKEN",
                                            accessToken);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                } else if (verifyFrom.equals(
                                        "digits_verify_from_register")) {

                                    // The phone number and dialing code are taken from the event's
                                    // data, not from this activity's fields, so the values the
                                    // verify screen reports are the ones passed on.
                                    String phone = data.getStringExtra(
                                            "register_phone_number");
                                    String selectCountryCode = data
                                            .getStringExtra(
                                                    "select_country_code");

                                    Intent intent = new Intent();
                                    // Launched by explicit component name inside the
                                    // com.talnenia.musically package, with SIGN_UP_TYPE 4, the
                                    // token and an empty email address.
                                    intent.setComponent(new ComponentName("com.talnenia.musically",
                                            "com.talnenia.musically.activity.CreateAccountActivity"));
                                    intent.putExtra("SIGN_UP_TYPE",
                                            4);
                                    intent.putExtra("TOKEN",
                                            accessToken);
                                    intent.putExtra("EMAIL_ADDRESS", "");
                                    intent.putExtra("register_phone_number",
                                            phone);
                                    intent.putExtra("select_country_code",
                                            selectCountryCode);
                                    startActivity(intent);

                                    finish();
                                } else if (verifyFrom.equals(
                                        "digits_verify_from_bind")) {
                                    // The bind flow needs nothing further and simply closes.
                                    finish();
                                }
                            }
                        }
                    }
                }));
    }
}
