/*
 * Collects a birthday during sign-up, checks it with the server, then sends the user on to the
 * next sign-up step chosen by the sign-up type passed in. The birthday starts as today's month and
 * day one year back, but the continue button stays disabled until the user confirms a date in the
 * picker dialog. That dialog rewrites the shared year, month, day, birthday and display fields
 * through setBirthday. Continuing posts the hyphenated date, and on success the digits form is
 * saved in preferences before the sign-up type picks the route. For type 4 the code looks up an
 * SMS verification provider, waiting on a navigate-loaded event if the endpoint is not yet known,
 * and then runs either the phone verifier, whose outcome comes back through onActivityResult and
 * verifyCallback, or the in-app code screen.
 */
package com.talnenia.musically.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.accountkit.AccountKitLoginResult;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.digits.activity.SendVerificationCodeActivity;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.musuikit.datepicker.DatePicker;
import com.talnenia.musically.musuikit.datepicker.Sound;
import com.talnenia.musically.musuikit.dialog.MusAlertDialog;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.error.ServerResponseException;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.util.Calendar;
import java.util.Date;

import app.media.AppPrefs;
import app.media.RetrofitApiClient;
import app.media.TimeFormatter;
import app.media.ConfirmDialogHelper;
import app.media.DiscoverNavigator;
import app.media.EventBus;
import app.media.MusDialogs;
import app.media.MusLogger;
import app.media.AppNavigator;
import app.media.NavigateManager;
import app.media.NetworkToastHelper;
import app.media.OnboardingSession;
import app.media.PhoneVerification;
import app.media.ScreenUtils;
import app.media.ShareChannels;
import app.media.SimpleSubscriber;
import app.media.NavigateLoadedEvent;
import app.media.StringUtils2;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class BirthdayFillActivity extends BaseTitlebarFragmentActivity {

    /**
     * Tag passed to MusLogger.errorCaller when the age check fails.
     */
    private static final String TAG = BirthdayFillActivity.class.getSimpleName();

    @BindView(R.id.tip)
    TextView tvTipTitle;

    @BindView(R.id.tip_text_view)
    TextView tvTipDesc;

    @BindView(R.id.email)
    EditText etEmail;

    @BindView(R.id.birthday)
    TextView tvBirthday;

    @BindView(R.id.btn_continue)
    TextView btnContinue;

    @BindString(R.string.fill_birthday_tip)
    String fillBirthdayTip;

    @BindString(R.string.fill_birthday_tip_content)
    String fillBirthdayTipContent;

    /**
     * Where the user came from, with -1 meaning unknown; it names the analytics channel and picks
     * the route after a successful age check.
     */
    private int signUpType = -1;
    /**
     * Created only when the SMS provider answers facebook; onActivityResult skips token validation
     * while it is null.
     */
    private PhoneVerification verifier;
    /**
     * True when the resource locale country is CN or TW; it chooses the hyphenated form of
     * birthdayDisplay over the month-name form.
     */
    private boolean isChineseLocale;
    /**
     * year, month and day hold the last date given to setBirthday as strings, with month and day
     * zero-padded to two digits; the picker seeds its held date from them, so they must be numeric
     * whenever birthday parses.
     */
    private String year;
    private String month;
    private String day;
    /**
     * The date as year, month and day joined by hyphens; this form is checked against today and
     * sent to the server.
     */
    private String birthday;
    private String birthdayDisplay;
    /**
     * Indexed by month minus one, so the array needs twelve entries to cover months 1 to 12.
     */
    private String[] monthNames;

    /**
     * Bundle key under which onSaveInstanceState keeps signUpType for onCreate to read back.
     */
    private static String signUpTypeKey = "signUpType";
    /**
     * The same date with no separators, stored in preferences once the server accepts it.
     */
    private String birthdayDigits;
    /**
     * Kept so the event handler can unsubscribe itself once the provider endpoint has loaded.
     */
    private Subscription smsProviderSubscription;

    /**
     * Receives the phone verification outcome for sign-up type 4; each of the three result
     * branches clears the loading state started by submitBirthday or by onActivityResult.
     */
    private PhoneVerification.VerificationCallback verifyCallback = new PhoneVerification.VerificationCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(final String code) {
            // onSuccess为非UI线程
            BirthdayFillActivity.this.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            finishLoading();
                            // Goes on to account creation as sign-up type 4, carrying the verified
                            // code.
                            AppNavigator.openCreateAccount(BirthdayFillActivity.this, 4, code);
                        }
                    }
            );
        }

        @Override
        public void onVerificationError(String error) {
            finishLoading();
            // A blank message only clears the loading state, with no toast.
            if (StringUtils2.isNotBlank(error)) {
                NetworkToastHelper.showToast(currentActivity, error);
            }
        }

        @Override
        public void onResponseFailure(MusResponse musResponse) {
            finishLoading();
            showResponseError(musResponse);
        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        //获取从哪个页面传来的signup_type
        Intent intent = getIntent();
        // The intent extra wins, and saved state is read only when no extra gave a value. Example:
        // extra 2 gives 2 even if the bundle holds 4, while no extra and a bundle holding 4 gives
        // 4.
        if (null != intent && intent.hasExtra("SIGN_UP_TYPE")) {
            signUpType = intent.getIntExtra("SIGN_UP_TYPE", -1);
        }
        if (signUpType == -1 && arg0 != null) {
            signUpType = arg0.getInt(signUpTypeKey, -1);
        }
        super.onCreate(arg0);
        setPage(SPage.PAGE_SIGN_UP_BIRTHDAY);

        mLoadingView.setColor(Color.WHITE);
        mLoadingView.setNeedBlackBg(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_birthday_fill;
    }

    @Override
    protected void initComponents() {
        hideShadow();
        setupViews();
        registerEditTexts(etEmail);
    }

    private void setupViews() {

        // Only the country part of the locale is tested, so any language with country CN or TW
        // counts; the flag is set before setDefaultBirthday because setBirthday reads it to build
        // the display text.
        if (getResources().getConfiguration().locale.getCountry().equals("CN") || getResources().getConfiguration().locale.getCountry().equals("TW")) {
            isChineseLocale = true;
        } else {
            isChineseLocale = false;
        }

        tvTipTitle.setText(fillBirthdayTip);
        tvTipDesc.setText(fillBirthdayTipContent);
        // The email field in this layout is hidden and the birthday view shown in its place.
        etEmail.setVisibility(View.GONE);
        tvBirthday.setVisibility(View.VISIBLE);
        // The button starts dimmed and unclickable, and only the picker's OK handler enables it,
        // so the default date cannot be submitted before the user confirms a date.
        btnContinue.setAlpha(0.4f);
        btnContinue.setClickable(false);
        // Month names are loaded before setDefaultBirthday because setBirthday indexes into them
        // outside CN and TW.
        monthNames = getResources().getStringArray(R.array.month_name);
        setDefaultBirthday();

    }

    private void setDefaultBirthday() {
        // Calendar.MONTH is zero-based, so adding one gives the 1 to 12 value setBirthday expects;
        // for example MONTH 0 becomes 1.
        Calendar calendar = Calendar.getInstance();
        int defaultYear = calendar.get(Calendar.YEAR) - 1;
        int defaultMonth = calendar.get(Calendar.MONTH) + 1;
        int defaultDay = calendar.get(Calendar.DAY_OF_MONTH);
        setBirthday(defaultYear, defaultMonth, defaultDay);
    }

    /**
     * Posts the hide with runOnUiThread so callers on other threads can use it; does nothing when
     * the loading view is null.
     */
    private void hideLoadingOnUiThread() {
        if (mLoadingView != null) {
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            mLoadingView.hide();
                        }
                    }
            );
        }
    }

    @OnClick(R.id.birthday)
    public void onBirthdaySelectClick() {
        // The picker dialog is rebuilt each time it is opened, starting at the current birthday.
        MusAlertDialog.Builder builder = new MusAlertDialog.Builder(this, R.style.MusTakeSelfieAlertDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_view_date_picker, null);
        DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        Sound soundAdapter = new Sound(this);

        // If the stored birthday does not parse, the default is restored and parsed again; if that
        // also fails, no dialog is shown.
        Date date = TimeFormatter.parseDate(birthday, "yyyy-MM-dd");
        if (date == null) {
            setDefaultBirthday();
            date = TimeFormatter.parseDate(birthday, "yyyy-MM-dd");
            if (date == null) {
                return;
            }
        }
        // The wheel values live in a final array so the listener and the OK handler, both
        // anonymous classes, can share and change them. It starts at the current date, so pressing
        // OK without turning a wheel keeps that date.
        final int[] pickedDate = {Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day)};

        // 自定义参数
        datePicker
                .setSound(soundAdapter)
                .setColor(Color.BLACK)
                .setTextSize((float) ScreenUtils.dpToPx(14))
                .setDate(date)
                .setOnDateChangedListener(
                        new DatePicker.OnDateChangedListener() {
                            // Every wheel change is held until OK is pressed. setBirthday
                            // treats month as 1..12.
                            @Override
                            public void onDateChanged(DatePicker view, int year, int month, int day) {
                                pickedDate[0] = year;
                                pickedDate[1] = month;
                                pickedDate[2] = day;
                            }
                        });

        builder.setPositiveButton(R.string.ok_cap,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only OK commits: it rebuilds every date field, shows the display text
                        // and enables continue, while closing the dialog any other way leaves the
                        // previous date as it was.
                        setBirthday(pickedDate[0], pickedDate[1], pickedDate[2]);
                        btnContinue.setAlpha(1.0f);
                        tvBirthday.setText(birthdayDisplay);
                        btnContinue.setClickable(true);
                        dialog.dismiss();
                    }
                });

        try {
            // 弹出日期选择框
            builder.setView(view);
            // The dialog is shown only while the activity is not finishing; any exception while
            // showing it is printed, and the click then ends with no dialog.
            if (!isFinishing()) {
                AlertDialog show = builder.show();
                Button btnPostive = show.getButton(DialogInterface.BUTTON_POSITIVE);
                btnPostive.setTextColor(getResources().getColor(R.color.common_color_5ed8dd));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Month and day below 10 get a leading zero. Example: m = 3 and d = 7 give month 03 and day
     * 07, so birthday becomes the year, 03 and 07 joined by hyphens, and birthdayDigits is the
     * year followed by 0307; outside CN and TW the display is monthNames[2], then the unpadded 7,
     * then the year.
     */
    private void setBirthday(int y, int m, int d) {
        year = String.valueOf(y);
        if (m < 10) {
            month = "0" + String.valueOf(m);
        } else {
            month = String.valueOf(m);
        }
        if (d < 10) {
            day = "0" + String.valueOf(d);
        } else {
            day = String.valueOf(d);
        }
        //2000-01-01
        birthday = year + "-" + month + "-" + day;
        birthdayDigits = year + month + day;

        if (isChineseLocale) {
            birthdayDisplay = birthday;
        } else {
            //Jan 2 2000
            birthdayDisplay = monthNames[m - 1] + " " + d + " " + year;
        }
    }

    @OnClick(R.id.btn_continue)
    public void continueBtnClick() {

        // A blank birthday is ignored silently. A date that TimeFormatter.isNotPast accepts shows a
        // toast and is never sent.
        if (StringUtils2.isBlank(birthday)) {
            return;
        } else if (TimeFormatter.isNotPast(birthday)) {
            NetworkToastHelper.showToast(this, getResources().getString(R.string.after_today_tip));
            return;
        }

        submitBirthday();
    }

    /**
     * Dims and disables continue and logs the submit with the channel name for signUpType; it then
     * asks the server to accept the birthday and handles every callback on the main thread.
     */
    private void submitBirthday() {
        startLoading();

        OnboardingSession.attachToEvent(MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "BIRTHDAY_SUBMIT"))
                .putData("social", ShareChannels.getShareChannelName(signUpType))
                .send();
        // The subscriber below handles acceptance, errors and server rejections in separate
        // callbacks.
        RetrofitApiClient.getInstance()
                .getService(APIService.class)
                .ageVerifyRequest(birthday)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber(this) {
                    @Override
                    public void onNext(Object t) {
                        handleResponse((MusResponse<Void>) t);
                    }

                    public void handleResponse(MusResponse<Void> response) {
                        //将用户生日进行保存
                        AppPrefs.getInstance().setUserBirthday(birthdayDigits);

                        // Routes by sign-up type. 4 keeps loading on and goes to the SMS provider
                        // lookup, and 2 opens email registration. -2, -3 and -8 return RESULT_OK
                        // to the caller and close, and any other value, including -1, opens the
                        // contacts-follow screen with the type.
                        if (signUpType == 4) {
                            checkSmsProvider();
                        } else if (signUpType == 2) {
                            finishLoading();
                            AppNavigator.openEmailRegister(BirthdayFillActivity.this);
                        } else if (signUpType == -2 || signUpType == -3
                                || signUpType == -8) {
                            finishLoading();
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            finishLoading();
                            AppNavigator.openFollowContacts(currentActivity, signUpType);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        finishLoading();
                        // Logs the failure, then records a rejection event carrying lastErrorCode
                        // and the channel name.
                        MusLogger.errorCaller(TAG, throwable.getMessage());
                        OnboardingSession.attachToEvent(MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("SYS_RESPONSE", (Object) "BIRTHDAY_SUBMIT_NOT_ALLOW"))
                            .putData("social", ShareChannels.getShareChannelName(signUpType))
                            .putData("error_code", lastErrorCode)
                            .send();
                    }

                    @Override
                    protected boolean handleServerException(final ServerResponseException exception) {
                        OnboardingSession.attachToEvent(MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("SYS_POP_UP", (Object) "BIRTHDAY_ERROR_POP_UP")).send();
                        MusDialogs.showAlert(BirthdayFillActivity.this,
                                getString(R.string.oops_title), exception.getMessage(), getString(R.string.directly_confirm),
                                false, new ConfirmDialogHelper.ConfirmListener() {

                                    @Override
                                    public void onPositive() {
                                        OnboardingSession.attachToEvent(MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "BIRTHDAY_ERROR_CONFIRM")).send();
                                        if (!StringUtils2.isBlank(exception.getErrorCode()) && exception.getErrorCode().equals("56004")) {
                                            Intent intent = new Intent();
                                            setResult(RESULT_CANCELED, intent);
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void onNegative() {
                                    }
                                });
                        return true;
                    }
                });


    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Written after the superclass saves its state, under the key onCreate reads back when the
        // intent has no type.
        savedInstanceState.putInt(signUpTypeKey, signUpType);
    }

    /**
     * 检查短信创建第三方接口
     */
    private void checkSmsProvider() {
        // The provider endpoint comes from NavigateManager. When that result is invalid, the
        // lookup waits until the navigate data loads, and the loading state stays on meanwhile.
        BaseNavigateResult smsProviderResult = NavigateManager.smsProviderNavigate();
        if (BaseNavigateResult.isInvalid(smsProviderResult)) {
            subscribeSmsProviderEvent();
        } else {
            RetrofitApiClient.getInstance()
                    .getService(APIService.class, smsProviderResult.getBaseUrl())
                    .getSmsVerificationProviderHighVersion(smsProviderResult.getPath())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MusCommonSubscriber(this) {
                        @Override
                        public void onNext(Object t) {
                            handleProviderResponse((MusResponse<String>) t);
                        }

                        public void handleProviderResponse(MusResponse<String> response) {
                            // The provider name drives the flow. For facebook, loading stays on
                            // until verifyCallback or onActivityResult clears it, and for self the
                            // in-app code screen opens; any other name only clears loading.
                            String provider = response.getResult();
                            OnboardingSession.attachToEvent(new SSystemEvent("SYS_RESPONSE", "SMS_PROVIDER_RESPONSE"))
                                .putData("success", true)
                                .putData("provider", provider)
                                .send();
                            if (provider.equals("facebook")) {
                                startAccountKitVerification();
                            } else {
                                if (provider.equals("self")) {
                                    //进入自建的验证流程
                                    BaseNavigateResult bindTokenNavigate = NavigateManager.bindTokenNavigate();
                                    BaseNavigateResult bindByPhoneHelper = NavigateManager.bindByPhoneNavigate();
                                    BaseNavigateResult validateByPhoneHelper = DiscoverNavigator.getBindByPhoneResult();
                                    BaseNavigateResult sendSmsHelper = NavigateManager.sendSmsNavigate();
                                    BaseNavigateResult verifySmsHelper = NavigateManager.verifySmsNavigate();

                                    // Passes the five navigate results the code screen uses,
                                    // tagged as coming from registration.
                                    Intent intent = new Intent(BirthdayFillActivity.this, SendVerificationCodeActivity.class);
                                    intent.putExtra("digits_verify_from", "digits_verify_from_register");
                                    intent.putExtra("gen_bind_token_navigate_result", bindTokenNavigate);
                                    intent.putExtra("sign_up_bind_phone_navigate_result", bindByPhoneHelper);
                                    intent.putExtra("validate_by_phone_navigate_result", validateByPhoneHelper);
                                    intent.putExtra("send_code_navigate_result", sendSmsHelper);
                                    intent.putExtra("verify_code_navigate_result", verifySmsHelper);
                                    startActivity(intent);
                                }
                                finishLoading();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            // Failures are logged with a fixed error code of 0 and only clear the
                            // loading state, leaving the user on this screen.
                            OnboardingSession.attachToEvent(new SSystemEvent("SYS_RESPONSE", "SMS_PROVIDER_RESPONSE"))
                                    .putData("success", false)
                                    .putData("error_code", 0)
                                    .send();
                            finishLoading();
                        }
                    });
        }
    }

    /**
     * Listens for NavigateLoadedEvent on the app event bus; the subscription is kept in
     * smsProviderSubscription and is also handed to addSubscription.
     */
    private void subscribeSmsProviderEvent() {
        addSubscription(
                smsProviderSubscription = EventBus.getInstance()
                        .observe(NavigateLoadedEvent.class)
                        .subscribe(new SimpleSubscriber() {
                            @Override
                            public void onNext(Object event) {
                                handleEvent((NavigateLoadedEvent) event);
                            }

                            public void handleEvent(NavigateLoadedEvent event) {
                                // Only the SMS provider key matters. The handler drops its own
                                // subscription before retrying, so a retry that still finds no
                                // endpoint subscribes again and never stacks a second handler.
                                if ("monitor_key_sms_verification_provider".equals(event.value)) {
                                    if (smsProviderSubscription != null) {
                                        smsProviderSubscription.unsubscribe();
                                    }
                                    checkSmsProvider();
                                }
                            }
                        })
        );
    }

    /**
     * Builds a new verifier bound to verifyCallback on each call and asks it for a bind token;
     * onActivityResult later handles PhoneVerification.REQUEST_CODE using this verifier.
     */
    private void startAccountKitVerification() {
        verifier = new PhoneVerification(currentActivity, verifyCallback);
        verifier.requestBindToken();
    }

    /**
     * The show is posted with runOnUiThread only when the view exists, while the button is dimmed
     * and disabled on the calling thread.
     */
    public void startLoading() {
        if (mLoadingView != null) {
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            mLoadingView.show();
                        }
                    }
            );
        }
        btnContinue.setAlpha(0.4f);
        btnContinue.setClickable(false);
    }

    /**
     * Same threading rule as startLoading: only the hide is posted, and the button is touched
     * directly.
     */
    public void finishLoading() {
        hideLoadingOnUiThread();
        btnContinue.setAlpha(1.0f);
        btnContinue.setClickable(true);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the phone verification request is handled, and loading is cleared first. A returned
        // error becomes a toast, and an access token is passed to the verifier for server
        // validation with loading shown again; with no data intent the screen stays idle.
        if (requestCode == PhoneVerification.REQUEST_CODE) {
            finishLoading();
            if (data != null) {
                //获取登录后的code
                AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
                if (loginResult.getError() != null) {
                    //fb-kit 报错
                    NetworkToastHelper.showToast(this, loginResult.getError().getErrorType().getMessage());
                } else if (loginResult.getAccessToken() != null) {
                    if (verifier != null) {
                        showLoading();
                        // 获取code
                        String code = loginResult.getAccessToken().getToken();
                        verifier.validateSignUpCode(code);
                    }
                }
            }
        }
    }
}
