/*
 * Runs the SMS code step of phone sign-in. The number, its country code and the server endpoints
 * arrive as intent extras, a twelve-key on-screen pad fills six code boxes, and filling the last
 * box enables Continue. Continue sends the code to the verify endpoint, and a successful result
 * key goes to BindTokenVerifier, whose callback finishes the screen. Resend posts to the send-code
 * endpoint and is locked by a 30-second countdown that starts when the screen opens and again
 * after each successful resend; onCreate must run onSetup before parseIntent, since parsing fills
 * views and the key list that onSetup creates.
 */
package com.talnenia.musically.digits.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.talnenia.musically.digits.R;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.error.ServerResponseException;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.media.RetrofitApiClient;
import app.media.AppEventBus;
import app.media.KeypadAdapter;
import app.media.MusDialogs;
import app.media.BindTokenVerifier;
import app.media.PlaybackEvent;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Screen for entering the six-digit SMS code. A verified code is exchanged through BindTokenVerifier
 * for a token, which is posted with the phone number and country code as PlaybackEvent 12 before
 * the screen finishes.
 */
public class DigitsVerifyActivity extends BaseDigitsVerifyActivity implements View.OnClickListener, KeypadAdapter.KeyClickListener {


    private View backButton; //返回键
    private TextView phoneNumText; //注册手机号
    private TextView continueButton; //继续按钮
    private TextView resendButton; //重发验证码按钮
    private MuseCommonLoadingView loadingView;

    private String phoneNumber;
    private String countryCode;
    private boolean isRegister;
    /**
     * Endpoint descriptors from the intent; each request is skipped when
     * BaseNavigateResult.isInvalid rejects its descriptor, and the first three are only handed on
     * to BindTokenVerifier.
     */
    private BaseNavigateResult genBindTokenResult;
    private BaseNavigateResult signUpBindPhoneResult;
    private BaseNavigateResult validateByPhoneResult;
    private BaseNavigateResult sendCodeResult;
    private BaseNavigateResult verifyCodeResult;
    /**
     * Set only when the sixth box receives a digit, by joining the six boxes in order.
     */
    private String enteredCode; //verify code

    /**
     * Index of the last filled box, -1 when all are empty, so it ranges from -1 to 5.
     */
    private int codeIndex = -1; //当前验证码索引
    private TextView[] codeViews; //6位验证码
    private GridView keyboardGrid; //数字键盘grid
    private ArrayList<Map<String, String>> keyboardItems; //数字键盘grid item
    private KeypadAdapter keyboardAdapter; //数字键盘adapter
    private ResendCountdownTimer resendTimer; //重发验证码计时器

    /**
     * Receives the outcome of the bind-token request started in submitCode; every path except
     * showLoading hides the loading view that submitCode showed.
     */
    private BindTokenVerifier.VerifyCallback verifyCallback = new BindTokenVerifier.VerifyCallback() {
        @Override
        public void onSuccess(String token) {
            hideLoading();
            //登录成功后销毁手机验证页
            Intent intent = new Intent();
            intent.putExtra("TOKEN", token);
            intent.putExtra("register_phone_number", phoneNumber);
            intent.putExtra("select_country_code", countryCode);
            // Event code 12 carries the token, phone number and country code to listeners on
            // AppEventBus; finish follows so this screen closes.
            PlaybackEvent playbackEvent = new PlaybackEvent(12, -1);
            playbackEvent.setIntent(intent);
            AppEventBus.getInstance().post(playbackEvent);
            finish();
        }

        @Override
        public void showLoading() {

        }

        @Override
        public void onFailure(String errorMsg) {
            // Unlike onResponseError, no dialog is shown here; only the spinner is removed.
            hideLoading();
        }

        @Override
        public void onResponseError(MusResponse musResponse) {
            hideLoading();
            MusDialogs.showAlert(DigitsVerifyActivity.this, "", musResponse.getErrorMsg(), getString(R.string.directly_confirm), false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digits_verify);
        // Reports the page-enter event and sets the page that later user events are tagged with.
        setPage(SPage.PAGE_PHONE_VERIFICATION_CODE);
        onSetup();
        parseIntent(savedInstanceState);
    }

    private void onSetup() {
        //返回键
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        //注册手机号
        phoneNumText = (TextView) findViewById(R.id.phone_num);

        //继续按钮
        continueButton = (TextView) findViewById(R.id.btn_continue);
        // Continue starts dimmed and disabled; the watcher on the sixth box is the only place that
        // enables it.
        continueButton.setAlpha(0.4f);
        continueButton.setClickable(false);
        continueButton.setEnabled(false);
        continueButton.setOnClickListener(this);

        //重发验证码按钮
        resendButton = (TextView) findViewById(R.id.resend);
        resendButton.setOnClickListener(this);

        loadingView = (MuseCommonLoadingView) findViewById(R.id.loadingview);

        //数字键盘
        keyboardGrid = (GridView) findViewById(R.id.gv_keyboard);
        keyboardItems = new ArrayList<>();

        //6位验证码
        codeViews = new TextView[6];
        codeViews[0] = (TextView) findViewById(R.id.tv_code_0);
        codeViews[1] = (TextView) findViewById(R.id.tv_code_1);
        codeViews[2] = (TextView) findViewById(R.id.tv_code_2);
        codeViews[3] = (TextView) findViewById(R.id.tv_code_3);
        codeViews[4] = (TextView) findViewById(R.id.tv_code_4);
        codeViews[5] = (TextView) findViewById(R.id.tv_code_5);

        // Only the last box is watched because digits fill the boxes strictly left to right and
        // backspace clears right to left, so the sixth box holds one character exactly when all
        // six are filled.
        codeViews[5].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reading the boxes here, after the sixth one changes, gives enteredCode all six
                // digits; clearing that box by backspace takes the else branch and disables
                // Continue again.
                if (s.toString().length() == 1) {
                    enteredCode = "";
                    for (int i = 0; i < 6; i++) {
                        enteredCode = enteredCode + codeViews[i].getText().toString().trim();
                    }
                    continueButton.setAlpha(1f);
                    continueButton.setEnabled(true);
                    continueButton.setClickable(true);

                } else {
                    continueButton.setAlpha(0.4f);
                    continueButton.setEnabled(false);
                    continueButton.setClickable(false);

                }
            }
        });

        //发送验证码倒计时
        if (resendTimer == null) {
            // 30 000 ms in total with 1 000 ms ticks, so the resend button stays locked for 30
            // seconds after the screen opens.
            resendTimer = new ResendCountdownTimer(30 * 1000, 1000);
        }

        resendTimer.start();
    }

    /**
     * parse bundle or intent param
     *
     * @param savedInstanceState
     */
    private void parseIntent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // Each extra is read only if present, so a missing key leaves its field null, or false
            // for is_register.
            if (intent.hasExtra("register_phone_number")) {
                phoneNumber = intent.getStringExtra("register_phone_number");
            }
            if (intent.hasExtra("select_country_code")) {
                countryCode = intent.getStringExtra("select_country_code");
            }
            if (intent.hasExtra("is_register")) {
                isRegister = intent.getBooleanExtra("is_register", false);
            }
            if (intent.hasExtra("gen_bind_token_navigate_result")) {
                genBindTokenResult = (BaseNavigateResult) intent.getSerializableExtra("gen_bind_token_navigate_result");
            }
            if (intent.hasExtra("sign_up_bind_phone_navigate_result")) {
                signUpBindPhoneResult = (BaseNavigateResult) intent.getSerializableExtra("sign_up_bind_phone_navigate_result");
            }
            if (intent.hasExtra("validate_by_phone_navigate_result")) {
                validateByPhoneResult = (BaseNavigateResult) intent.getSerializableExtra("validate_by_phone_navigate_result");
            }
            if (intent.hasExtra("send_code_navigate_result")) {
                sendCodeResult = (BaseNavigateResult) intent.getSerializableExtra("send_code_navigate_result");
            }
            if (intent.hasExtra("verify_code_navigate_result")) {
                verifyCodeResult = (BaseNavigateResult) intent.getSerializableExtra("verify_code_navigate_result");
            }
        }

        //恢复phone number
        if (savedInstanceState != null && TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = savedInstanceState.getString("register_phone_number");
            countryCode = savedInstanceState.getString("select_country_code");
        }

        //设置注册手机号
        phoneNumText.setText(countryCode + " " + phoneNumber);

        // Builds twelve cells at positions 0 to 11: positions 0-8 hold digits 1-9, 9 is blank, 10
        // holds 0 and 11 holds the backspace label; onKeyClick relies on these positions.
        for (int i = 1; i < 13; i++) {
            Map<String, String> cell = new HashMap<String, String>();
            if (i < 10) {
                cell.put("name", String.valueOf(i));
            } else if (i == 10) {
                cell.put("name", "");
            } else if (i == 11) {
                cell.put("name", String.valueOf(0));
            } else if (i == 12) {
                cell.put("name", "<-");
            }

            keyboardItems.add(cell);
        }

        // The activity itself is passed as the key listener, so taps arrive in onKeyClick with the
        // cell position.
        keyboardAdapter = new KeypadAdapter(this, keyboardItems, this);
        keyboardGrid.setAdapter(keyboardAdapter);
    }

    @Override
    public void onClick(View v) {
        //返回
        if (v == backButton) {
            finish();
        }

        //提交验证码
        else if (v == continueButton) {
            //埋点
            createUserEvent("USER_CLICK", "PHONE_VERIFICATION_CONTINUE").send();

            submitCode();
        }

        //重发验证码
        else if (v == resendButton) {
            // The dialog appears right away, before the request answers, and names the number with
            // a space between code and number.
            sendVerifyCode();
            MusDialogs.showAlert(this,
                    getString(R.string.resend_verify_code_dialog_title),
                    String.format(getString(R.string.resend_verify_code_dialog_content), countryCode + " " + phoneNumber),
                    getString(R.string.directly_confirm), false);
        }
    }

    private void sendVerifyCode() {
        if (!BaseNavigateResult.isInvalid(sendCodeResult)) {
            // No separator here, unlike the displayed text: country code "+1" and number "555" are
            // sent as "+1555".
            String phoneNumWithCode = countryCode + phoneNumber;
            RetrofitApiClient.getInstance().create(APIService.class, sendCodeResult.getBaseUrl())
                    .sendSmsVerificationCode(sendCodeResult.getPath(), phoneNumWithCode, "")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MusCommonSubscriber(this){

                        @Override
                        public void onNext(Object o) {
                            handleResponse((MusResponse)o);
                        }

                        public void handleResponse(MusResponse<Void> response) {
                            if (response.isSuccess()) {
                                // A successful resend restarts the countdown, locking the button
                                // for another 30 seconds; the existing timer object is reused.
                                if (resendTimer == null) {
                                    resendTimer = new ResendCountdownTimer(30 * 1000, 1000);
                                }
                                resendTimer.start();
                            } else {
                                //服务器错误
                                MusDialogs.showAlert(DigitsVerifyActivity.this, "", response.getErrorMsg(), getString(R.string.directly_confirm), false);
                            }
                        }
                    });
        }
    }

    /**
     * submit verify code
     */
    private void submitCode() {

        // With an invalid descriptor the tap does nothing at all: no spinner and no request.
        if (!BaseNavigateResult.isInvalid(verifyCodeResult)) {

            // On success the spinner stays up until verifyCallback hides it; each failure path
            // below hides it itself.
            loadingView.show();
            final String phoneNumWithCode = countryCode + phoneNumber;
            RetrofitApiClient.getInstance().create(APIService.class, verifyCodeResult.getBaseUrl())
                    .verifySmsCode(verifyCodeResult.getPath(), phoneNumWithCode, enteredCode, "")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MusCommonSubscriber(this){

                        @Override
                        public void onNext(Object o) {
                            handleResponse((MusResponse)o);
                        }

                        public void handleResponse(MusResponse<String> response) {
                            if (response.isSuccess()) {
                                //埋点
                                createSystemEvent("SYS_RESPONSE", "PHONE_VERIFICATION_SUCCESS").send();

                                // The result string is the key BindTokenVerifier uses to request the
                                // bind token.
                                String phoneVerifyKey = response.getResult();
                                //获取verifyToken
                                BindTokenVerifier verifier = new BindTokenVerifier(phoneVerifyKey,
                                        verifyCallback, genBindTokenResult, signUpBindPhoneResult, validateByPhoneResult);
                                // isRegister from the intent is passed along unchanged, and the
                                // outcome comes back through verifyCallback.
                                verifier.requestBindToken(phoneNumWithCode, isRegister);
                            } else {
                                hideLoading();
                                //服务器错误
                                //埋点
                                createSystemEvent("SYS_RESPONSE", "PHONE_VERIFICATION_FAILED").send();
                                MusDialogs.showAlert(DigitsVerifyActivity.this, "", response.getErrorMsg(), getString(R.string.directly_confirm), false);
                            }
                        }

                        @Override
                        protected boolean handleServerException(ServerResponseException sre) {
                            //埋点
                            createSystemEvent("SYS_RESPONSE", "PHONE_VERIFICATION_FAILED").send();
                            return super.handleServerException(sre);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Hiding after the superclass has handled the error keeps the spinner
                            // from staying up once a request has failed.
                            super.onError(e);
                            hideLoading();
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (resendTimer != null) {
            // Stops the ticks so onTick and onFinish no longer update the button after the screen
            // is gone.
            resendTimer.cancel();
        }
    }

    @Override
    public void onKeyClick(int keyPosition) {
        //输入数字键
        if (keyPosition < 11 && codeIndex != 9 && keyPosition != 9) {
            if (codeIndex >= -1 && codeIndex < 5) {
                codeViews[++codeIndex].setText(keyboardItems.get(keyPosition).get("name"));
            }
        }
        //输入退格键
        else if (keyPosition == 11) {
            // Runs only when at least one box is filled: with codeIndex 2 it clears the third box
            // and leaves codeIndex at 1, and with codeIndex -1 it does nothing.
            if (codeIndex - 1 >= -1) {
                codeViews[codeIndex--].setText("");
            }
        }
    }

    private void hideLoading() {
        // Posting to the UI thread lets both the request subscribers and the verifier callback
        // call this whatever thread they run on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.hide();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        //存储手机号
        savedInstanceState.putString("register_phone_number", phoneNumber);
        savedInstanceState.putString("select_country_code", countryCode);
    }

    /**
     * An inner class, so its callbacks can reach resendButton and getString.
     */
    class ResendCountdownTimer extends CountDownTimer {

        public ResendCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            resendButton.setEnabled(false);
            resendButton.setClickable(false);
            resendButton.setAlpha(0.4f);
            // Shows whole seconds by integer division: 29 400 ms remaining displays 29.
            resendButton.setText(String.format(getString(R.string.digits_verify_resend_code_wait),
                    String.valueOf(millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            // Unlocks resend and restores its normal label when the 30 seconds are over.
            resendButton.setEnabled(true);
            resendButton.setClickable(true);
            resendButton.setAlpha(1f);
            resendButton.setText(R.string.digits_verify_resend_code_cap);
        }
    }
}
