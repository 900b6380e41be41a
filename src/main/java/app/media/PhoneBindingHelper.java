/*
 * Drives a phone-binding flow. It shows a PhoneVerification dialog and, once that yields a token,
 * looks up the accounts bound to the phone, then opens a reset-password screen for one account or
 * an account picker for several. A lazily created singleton holds the activity and loading view
 * passed to attach. attach must therefore be called before startBinding, because most methods use
 * activity without a null check. The loading view is shown when verification starts and hidden on
 * error and result paths while the activity is not finishing. reset drops the singleton.
 */
package app.media;

import com.talnenia.lively.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.error.MusNetworkError;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.UserBasicBean;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class PhoneBindingHelper {
    private static PhoneBindingHelper instance;
    private BaseFragmentActivity activity;
    private PhoneVerification bindDialog;
    private MusFullScreenLoadingView loadingView;

    public static PhoneBindingHelper getInstance() {
        if (instance == null) {
            instance = new PhoneBindingHelper();
        }
        return instance;
    }

    /**
     * Replaces any previously attached activity and loading view. Later callbacks use whichever
     * pair was attached last.
     */
    public void attach(BaseFragmentActivity activity, MusFullScreenLoadingView loadingView) {
        this.activity = activity;
        this.loadingView = loadingView;
    }

    public void startBinding() {
        PhoneVerification.VerificationCallback verificationCallback = new PhoneVerification.VerificationCallback() {
            @Override
            public void onVerificationError(String tipsWhileInput) {
                PhoneBindingHelper.this.hideLoading();
            }

            @Override
            public void onStart() {
                PhoneBindingHelper.this.showLoading();
            }

            @Override
            public void onSuccess(String token) {
                PhoneBindingHelper.this.lookupUsers(token);
            }

            @Override
            public void onResponseFailure(MusResponse response) {
                PhoneBindingHelper.this.hideLoading();
                PhoneBindingHelper.this.notifyResponse(response);
            }
        };
        // bindDialog is kept so submitCode can forward the code the user enters later.
        this.bindDialog = new PhoneVerification(this.activity, verificationCallback);
        this.bindDialog.requestBindToken();
    }

    public void lookupUsers(final String token) {
        // The response is observed on the main thread, so the dialog and navigation below run
        // there.
        RetrofitApiClient.getInstance().create(APIService.class).getUsersOfBindPhone(token).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object data) {
                handleResponse((MusResponse) data);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                PhoneBindingHelper.this.hideLoading();
                NetworkToastHelper.showToast(PhoneBindingHelper.this.activity, e.getMessage());
            }

            public void handleResponse(MusResponse<List<UserBasicBean>> response) {
                super.onNext(response);
                List<Long> userIdList;
                if (response.isSuccess()) {
                    List<UserBasicBean> list = (List) response.getResult();
                    userIdList = new ArrayList();
                    // Each bean that converts to a User is written to the resource DAO before its
                    // id is collected. Beans that yield null are skipped.
                    for (UserBasicBean bean : list) {
                        User user = User.fromUserBasicBean(bean);
                        if (user != null) {
                            DaoFactory.getResourceDao().update(user);
                            userIdList.add(user.getUserId());
                        }
                    }
                    // A successful response with no usable users is handled like a not-found
                    // failure and shows the no-account dialog.
                    if (CollectionUtils.isEmpty((Collection) userIdList)) {
                        PhoneBindingHelper.this.onLookupFailed(true);
                        return;
                    } else {
                        PhoneBindingHelper.this.onUsersFound(token, userIdList);
                        return;
                    }
                }
                // On an unsuccessful response the dialog appears only when the error code equals
                // ERROR_NOT_FOUND's code. Other errors just hide the loading view.
                PhoneBindingHelper.this.onLookupFailed(MusNetworkError.ERROR_NOT_FOUND.getErrorCode().equals(response.getErrorCode()));
            }
        });
    }

    private void hideLoading() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PhoneBindingHelper.this.loadingView != null) {
                    PhoneBindingHelper.this.loadingView.hide();
                }
            }
        });
    }

    private void onLookupFailed(boolean showNoFoundDialog) {
        // While the activity is finishing on pause nothing happens, not even hiding the loading
        // view.
        if (!this.activity.isFinishedOnPause()) {
            hideLoading();
            if (showNoFoundDialog) {
                showNoAccountDialog();
            }
        }
    }

    /**
     * phoneOrEmail receives the bind token from lookupUsers.
     */
    private void onUsersFound(String phoneOrEmail, List<Long> userIdList) {
        if (!this.activity.isFinishedOnPause()) {
            hideLoading();
            if (CollectionUtils.isEmpty((Collection) userIdList)) {
                showNoAccountDialog();
            } else if (userIdList.size() == 1) {
                AppNavigator.openResetPassword(this.activity, phoneOrEmail, userIdList.get(0));
            } else {
                // The cast holds because lookupUsers builds userIdList as an ArrayList.
                AppNavigator.openSelectAccount(this.activity, phoneOrEmail, (ArrayList) userIdList);
            }
        }
    }

    private void showNoAccountDialog() {
        MusDialogs.showAlert(this.activity, this.activity.getString(R.string.no_account_found), this.activity.getString(R.string.no_phone_account_found));
    }

    private void showLoading() {
        // Unlike hideLoading, this checks activity for null before using it.
        if (this.activity != null && !this.activity.isFinishedOnPause()) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (PhoneBindingHelper.this.loadingView != null) {
                        PhoneBindingHelper.this.loadingView.show();
                    }
                }
            });
        }
    }

    private void notifyResponse(final MusResponse response) {
        if (!this.activity.isFinishedOnPause()) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PhoneBindingHelper.this.activity.showResponseError(response);
                }
            });
        }
    }

    public void reset() {
        // Only the static reference is cleared. The next getInstance builds a new helper that
        // needs attach again.
        instance = null;
    }

    public void submitCode(String verifyCode) {
        // Does nothing until startBinding has created the dialog.
        if (this.bindDialog != null) {
            this.bindDialog.validateSignUpCode(verifyCode);
        }
    }
}
