/*
 * Verifies the user's phone number by running an external account-kit login, then checking the
 * returned token with the server. startVerification() is triggered directly or by a
 * PhoneVerifiedEvent posted on the event bus, and it reports the login result to GiftEvents. A
 * non-blank token goes to submitToken(), which wraps the remote check in an Observable, marks the
 * current user as verified on success and shows the outcome on the main thread. Every view call is
 * guarded by isActive() because results may arrive after the screen is gone. The constructor
 * registers with the event bus, so unregister() must be called when the presenter is no longer
 * used.
 */
package app.media;

import com.talnenia.lively.R;
import com.talnenia.lively.service.callback.ResponseErrorException;
import com.talnenia.lively.service.storage.domain.LiveUser;
import com.talnenia.social.Social;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class PhoneVerifyPresenter {
    PhoneVerifyView view;
    /**
     * Passed unchanged to each verification report so results can be tied to the request that
     * started them.
     */
    private String requestTag;

    public PhoneVerifyPresenter(PhoneVerifyView view) {
        this.view = view;
        EventBusUtils.register(this);
    }

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }

    public void unregister() {
        EventBusUtils.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventVerifyPhone(PhoneVerifiedEvent event) {
        MusLogger.debugCaller("onEventVerifyPhone: ");
        startVerification();
    }

    public void startVerification() {
        Social.authorize(Social.SOCIAL_TYPE.facebook_account_kit, view.getActivity(), new AccountKitCallback() {
            @Override
            public void onStart() {
                if (view.isActive()) {
                    view.showLoading();
                }
            }

            @Override
            public void onSuccess(AccountKitResult result) {
                if (view.isActive()) {
                    view.hideLoading();
                }
                // A login that succeeds without a token counts as a failed verification and is not
                // sent to the server.
                if (StringUtils2.isBlank(result.getToken())) {
                    GiftEvents.reportVerifyDigitsResult(requestTag, false, "empty token");
                } else {
                    GiftEvents.reportVerifyDigitsResult(requestTag, true, "");
                    submitToken(result.getToken());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (view.isActive()) {
                    view.hideLoading();
                }
                GiftEvents.reportVerifyDigitsResult(requestTag, false, throwable.getMessage());
                if (view.isActive()) {
                    // Login errors are shown with a generic localized message, and the exception
                    // text is kept in the ApiError.
                    view.showError(new ApiError(EnvironmentConfig.getResources().getString(R.string.error_occurred), "", throwable.getMessage()));
                }
            }
        });
    }

    protected void submitToken(String verifyToken) {
        // If the view is no longer active, the token is dropped and no server check is made.
        if (view.isActive()) {
            // map runs before observeOn, so the user record is updated on whatever thread delivers
            // the API result, ahead of any UI work.
            checkTokenRemote(verifyToken).map(new Func1<Boolean, Boolean>() {
                @Override
                public Boolean call(Boolean checked) {
                    // Only a true result marks the user verified; a false result leaves the stored
                    // user unchanged.
                    if (checked) {
                        LiveUser user = LiveUserManager.getCurrentUser();
                        if (user != null) {
                            user.setPhoneVerified(true);
                            LiveUserManager.setCurrentUser(user);
                        }
                    }
                    return checked;
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            if (view.isActive()) {
                                view.showLoading();
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            Boolean checked = (Boolean) o;
                            handleResult(checked);
                        }

                        public void handleResult(Boolean checked) {
                            if (view.isActive()) {
                                if (checked) {
                                    view.onVerifySuccess();
                                } else {
                                    // A server answer of false is shown as an unknown error rather
                                    // than a specific message.
                                    view.showError(ApiError.unknownError());
                                }
                            }
                        }

                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            if (view.isActive()) {
                                view.hideLoading();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            if (view.isActive()) {
                                // Loading always hides on error, but a message is shown only for
                                // ResponseErrorException; other errors fail silently.
                                view.hideLoading();
                                if (throwable instanceof ResponseErrorException) {
                                    view.showError(((ResponseErrorException) throwable).getError());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Turns the callback-based token check into an Observable; each subscription makes a new
     * server request. Success emits the boolean and completes. An API error is wrapped in
     * ResponseErrorException so the subscriber can show the server's error.
     */
    private Observable<Boolean> checkTokenRemote(final String token) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscribeCheck(subscriber);
            }

            public void subscribeCheck(final Subscriber<? super Boolean> subscriber) {
                subscriber.onStart();
                UserApi.getInstance().checkToken(token, new ApiCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean checked) {
                        subscriber.onNext(checked);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(ApiError error) {
                        super.onError(error);
                        subscriber.onError(new ResponseErrorException(error));
                    }
                });
            }
        });
    }
}
