/*
 * Lets the user bind, verify and change a security email for the current account. initState loads
 * the user from the DAO, and its status and email choose among three views: 0 or any unknown value
 * shows the bind prompt, 1 shows the pending state with a resend link, and 2 shows the verified
 * state. The title bar's right action validates the typed address and sends it to the verify
 * endpoint, or to the modify endpoint once status is 2. One subscriber type handles both replies,
 * updating the stored user and the view. While the user types, the text watcher restores the
 * stored state only when the text matches the stored address.
 */
package com.talnenia.musically.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import app.media.RetrofitApiClient;
import app.media.DaoFactory;
import app.media.MusDialogs;
import app.media.StringUtils;
import app.media.StringUtils3;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class SecurityEmailActivity extends BaseTitlebarFragmentActivity implements TextWatcher {

    @BindView(R.id.tv_email_change_tip)
    TextView mTvEmailChangeTip;
    @BindView(R.id.tv_resend_tip)
    TextView mTvResendTip;
    @BindView(R.id.tv_resend_email)
    TextView mTvResendEmail;
    @BindView(R.id.et_security_email)
    EditText mEtSecurityEmail;
    @BindView(R.id.prl_security_email_container)
    View mSecurityEmailContainer;
    @BindView(R.id.vs_modify_security_email_container)
    ViewStub mModifyEmailContainer;
    /**
     * Status code of the stored email: 0, 1 or 2, as switched on in updateViewByStatus. It is set
     * to 1 after a submission is accepted and to 2 once the email is bound.
     */
    private int emailStatus;
    /**
     * The stored address, made non-null in loadEmailState so afterTextChanged can call equals on
     * it. The resend dialog shows this value, not the typed text.
     */
    private String email;
    private User user;
    /**
     * Subscriber of the latest submission, kept so onDestroy can unsubscribe it.
     */
    private Subscriber<MusResponse<Integer>> subscriber;
    /**
     * Found only after the ViewStub is inflated. Non-null means the stub was already inflated,
     * which ViewStub allows only once.
     */
    TextView verifiedEmailView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_security_email;
    }

    @Override
    protected void initComponents() {
        setTitleBarButtons(R.string.setting_security_email, R.string.setting_next);
        registerEditTexts(new EditText[]{mEtSecurityEmail});
        mLoadingView.setNeedBlackBg(true);
        mLoadingView.setColor(Color.WHITE);
    }

    @Override
    public void onRightClicked() {
        String email = mEtSecurityEmail.getText().toString().trim().toLowerCase();
        // A blank or malformed address marks the field with an error and sends nothing.
        if (StringUtils3.isBlank(email) || !StringUtils.isValidEmail(email)) {
            mEtSecurityEmail.setError(getString(R.string.error_email_address));
            return;
        }

        submitEmailChange(email);
    }

    @OnClick(R.id.tv_resend_email)
    public void clickResendEmail() {
        hideKeyboard();
        showLoading();
        RetrofitApiClient.getInstance()
                .create(APIService.class)
                .reVerifySecurityEmail()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber<MusResponse<Void>>(this) {

                    @Override
                    public void onNext(MusResponse<Void> response) {
                        super.onNext(response);
                        hideFullScreenLoading();
                        // The success text names the stored address.
                        showErrorDialog(getString(R.string.cap_check_email_for_verify), getString(R.string.send_email_success_tip, email));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideFullScreenLoading();
                    }
                });
    }

    @Override
    protected void onBackClicked() {
        hideKeyboard();
        finish();
    }

    @Override
    protected void afterCreate() {
        mEtSecurityEmail.addTextChangedListener(this);
    }

    @Override
    protected void initState() {
        user = DaoFactory.getResourceDao().getCurrentUser();
        loadEmailState();
    }

    private void loadEmailState() {
        emailStatus = user.getSecureEmailStatus();
        email = user.getSecureEmail();
        if (email == null) {
            email = "";
        }
        updateViewByStatus(emailStatus);
    }

    private void updateViewByStatus(int emailStatus) {
        // Once the watcher is registered, this setText also fires afterTextChanged. Since the text
        // equals email, that picks the same view as the switch below for every status.
        mEtSecurityEmail.setText(email);
        switch (emailStatus) {
            case 0:
                showDefaultState();
                break;
            case 1:
                showModifyState();
                break;
            case 2:
                showVerifiedState();
                break;
            default:
                showDefaultState();
        }
    }

    private void showDefaultState() {
        showBindState();
    }

    private void showModifyState() {
        // Status 2 reaches here when a modify request returns a result other than 1, and the
        // verified address is shown in the inflated stub. Any other status shows the resend view.
        if (emailStatus == 2) {
            if (verifiedEmailView == null) {
                View modifyContainer = mModifyEmailContainer.inflate();
                verifiedEmailView = (TextView) modifyContainer.findViewById(R.id.tv_verifyed_email);
            }
            verifiedEmailView.setText(email);
            hideLeftAction();
        } else {
            showResendState();
        }
    }

    private void showVerifiedState() {
        hideLeftAction();
        mTvResendEmail.setVisibility(View.GONE);
        mTvResendTip.setVisibility(View.GONE);
        mTvEmailChangeTip.setSelected(false);
        mTvEmailChangeTip.setText(getString(R.string.verifyed_email_tip));
    }

    private void submitEmailChange(String email) {
        hideKeyboard();
        showLoading();
        // A verified email is changed through the modify endpoint; otherwise the verify endpoint
        // is used.
        if (emailStatus != 2) {
            verifyEmail(email);
        } else {
            modifyEmail(email);
        }
    }

    private void hideKeyboard() {
        hideKeyboard(mEtSecurityEmail.getWindowToken());
        // Moving focus to the container takes it off the edit field.
        mSecurityEmailContainer.requestFocus();
    }

    private void verifyEmail(String email) {
        subscriber = createEmailSubscriber(email);
        RetrofitApiClient.getInstance()
                .create(APIService.class)
                .verifySecurityEmail(email, "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private void modifyEmail(String email) {
        subscriber = createEmailSubscriber(email);
        RetrofitApiClient.getInstance()
                .create(APIService.class)

                .modifySecurityEmail(email, "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private Subscriber<MusResponse<Integer>> createEmailSubscriber(final String email) {
        return new MusCommonSubscriber<MusResponse<Integer>>(this) {

            @Override
            public void onNext(MusResponse<Integer> response) {
                super.onNext(response);
                hideFullScreenLoading();
                if (!response.isSuccess()) {
                    showErrorDialog(response.getErrorTitle(), response.getErrorMsg());
                } else if (response.getResult().intValue() == 1) {
                    onEmailBound(email);
                } else if (emailStatus != 2) {
                    SecurityEmailActivity.this.email = email;
                    emailStatus = 1;
                    user.setSecureEmail(email);
                    user.setSecureEmailStatus(emailStatus);
                    DaoFactory.getResourceDao().update(user);
                    showModifyState();
                } else
                    showModifyState();

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideFullScreenLoading();
            }
        };
    }

    private void onEmailBound(String email) {
        user.setSecureEmail(email);
        // Assigns 2 to the field and stores the same value on the user.
        user.setSecureEmailStatus(emailStatus = 2);
        showVerifiedState();
        SecurityEmailActivity.this.email = email;
        DaoFactory.getResourceDao().update(user);
        // Reports to the caller that the email is now bound.
        setResult(RESULT_OK);
    }

    private void showErrorDialog(String title, String message) {
        MusDialogs.showAlert(this, title, message, getString(R.string.directly_confirm));
    }

    private void showResendState() {
        hideLeftAction();
        mTvResendEmail.setVisibility(View.VISIBLE);
        mTvResendTip.setVisibility(View.VISIBLE);
        mTvEmailChangeTip.setText(getString(R.string.verify_email_send));
        mTvEmailChangeTip.setSelected(true);
    }

    private void showBindState() {
        hideRightAction();
        mTvResendEmail.setVisibility(View.GONE);
        mTvResendTip.setVisibility(View.GONE);
        mTvEmailChangeTip.setSelected(false);
        mTvEmailChangeTip.setText(R.string.bind_verify_email_tip);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String email = s.toString().trim().toLowerCase();
        if (emailStatus == 2 && this.email.equals(email)) {
            showVerifiedState();
        } else if (emailStatus == 1 && this.email.equals(email)) {
            showModifyState();
        } else {
            showDefaultState();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes the last submission if it is still active, so its reply no longer updates
        // this screen.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }


}
