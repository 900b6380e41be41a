package app.media;

import android.app.Activity;
import android.content.Intent;

import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.postbody.VerifyBody;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Signs a new user up by phone through Account Kit: requestBindToken gets a bind token from the
 * server and opens Account Kit's phone screen (its result comes back under REQUEST_CODE), then
 * validateSignUpCode has the server check Account Kit's code against the bind token. The callback
 * gets the bind token on success.
 */
public class PhoneVerification {
    public static final int REQUEST_CODE = 99;

    public interface VerificationCallback {
        void onStart();

        void onSuccess(String bindToken);

        void onVerificationError(String errorMsg);

        void onResponseFailure(MusResponse response);
    }

    private final Activity activity;
    private final VerificationCallback callback;
    private String bindToken;

    public PhoneVerification(Activity activity, VerificationCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void requestBindToken() {
        BaseNavigateResult navigateResult = NavigateManager.bindTokenNavigate();
        if (BaseNavigateResult.isInvalid(navigateResult)) {
            return;
        }
        callback.onStart();
        RetrofitApiClient.getInstance().createService(APIService.class, navigateResult.getBaseUrl())
                .genBindToken(navigateResult.getPath(), "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((MusResponse) o);
                    }

                    public void handleResponse(MusResponse<String> response) {
                        if (response.isSuccess()) {
                            bindToken = response.getResult();
                            launchAccountKit();
                        } else {
                            callback.onResponseFailure(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onVerificationError(e.getMessage());
                    }
                });
    }

    private void launchAccountKit() {
        Intent intent = new Intent(activity, AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE,
                        AccountKitActivity.ResponseType.TOKEN);
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configurationBuilder.build());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * code is the token Account Kit returned for the verified phone.
     */
    public void validateSignUpCode(String code) {
        BaseNavigateResult navigateResult = NavigateManager.bindByPhoneNavigate();
        if (BaseNavigateResult.isInvalid(navigateResult)) {
            return;
        }
        VerifyBody verifyBody = new VerifyBody();
        verifyBody.setType("DEVICE");
        VerifyBody.Props props = verifyBody.new Props();
        props.setCode(code);
        props.setBindToken(bindToken);
        props.setProvider("facebook");
        verifyBody.setProps(props);
        callback.onStart();
        RetrofitApiClient.getInstance().createService(APIService.class, navigateResult.getBaseUrl())
                .signUpValidatePhone(navigateResult.getPath(), verifyBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((MusResponse) o);
                    }

                    public void handleResponse(MusResponse response) {
                        if (response.isSuccess()) {
                            callback.onSuccess(bindToken);
                        } else {
                            callback.onResponseFailure(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onVerificationError(e.getMessage());
                    }
                });
    }
}
