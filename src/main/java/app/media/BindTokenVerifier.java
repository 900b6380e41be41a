/*
 * Verifies a phone code in two network steps and reports each outcome through a VerifyCallback.
 * requestBindToken fetches a bind token and stores it in a field. It then calls submitVerify,
 * which posts a DEVICE verify body to the sign-up endpoint or the validate endpoint. The body
 * carries the constructor's code and the stored token. Responses are observed on the Android main
 * thread, and on success the current user's stored phone is updated before onSuccess receives the
 * token. If a step's navigate result is invalid, that step returns without calling the listener.
 */
package app.media;

import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.postbody.VerifyBody;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import rx.android.schedulers.AndroidSchedulers;

public class BindTokenVerifier {
    /**
     * showLoading is called before each of the two requests, so one verification flow can call it
     * twice.
     */
    public interface VerifyCallback {
        void showLoading();

        void onResponseError(MusResponse response);

        void onSuccess(String bindToken);

        void onFailure(String reason);
    }

    /**
     * The code given at construction is sent unchanged in every verify body this instance builds.
     */
    private String code;
    /**
     * Null until genBindToken succeeds; submitVerify reads it, so it only runs after the token
     * step.
     */
    private String bindToken;
    private VerifyCallback listener;

    private BaseNavigateResult bindTokenUrl;
    private BaseNavigateResult signUpUrl;
    private BaseNavigateResult validateUrl;

    public BindTokenVerifier(String code, VerifyCallback listener, BaseNavigateResult bindTokenUrl, BaseNavigateResult signUpUrl, BaseNavigateResult validateUrl) {
        this.code = code;
        this.listener = listener;
        this.bindTokenUrl = bindTokenUrl;
        this.signUpUrl = signUpUrl;
        this.validateUrl = validateUrl;
    }

    /**
     * signUp is carried through to submitVerify, where it picks the sign-up endpoint (true) or the
     * validate endpoint (false).
     */
    public void requestBindToken(final String phone, final boolean signUp) {
        if (!BaseNavigateResult.isInvalid(bindTokenUrl)) {
            listener.showLoading();
            // Requests the token with an empty second argument and observes the response on the
            // main thread, so the callbacks can touch the UI.
            RetrofitApiClient.getInstance()
                    .createService(APIService.class, bindTokenUrl.getBaseUrl())
                    .genBindToken(bindTokenUrl.getPath(), "")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            // SimpleSubscriber is used raw, so the emitted object is cast to
                            // MusResponse before handling.
                            handleResponse((MusResponse) o);
                        }

                        public void handleResponse(MusResponse<String> musResponse) {
                            super.onNext(musResponse);
                            if (musResponse.isSuccess()) {
                                // The token is stored before submitVerify runs because
                                // submitVerify reads the field, not a parameter.
                                bindToken = musResponse.getResult();
                                submitVerify(phone, signUp);
                            } else {
                                listener.onResponseError(musResponse);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // The listener gets the throwable's message, which can be null for
                            // exceptions created without one.
                            listener.onFailure(e.getMessage());
                        }
                    });
        }
    }

    private void submitVerify(final String phone, final boolean signUp) {
        listener.showLoading();
        VerifyBody vb = new VerifyBody();
        vb.setType("DEVICE");
        // Props is an inner class of VerifyBody, so it is created through the body instance.
        VerifyBody.Props pro = vb.new Props();
        pro.setCode(code);
        pro.setBindToken(bindToken);
        pro.setProvider("self");
        vb.setProps(pro);
        // Both branches send the same body and handle the response the same way; only the URL and
        // the API method differ.
        if (signUp) {
            if (!BaseNavigateResult.isInvalid(signUpUrl)) {
                RetrofitApiClient.getInstance()
                        .createService(APIService.class, signUpUrl.getBaseUrl())
                        .signUpValidatePhone(signUpUrl.getPath(), vb)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                handleResponse((MusResponse) o);
                            }

                            public void handleResponse(MusResponse musResponse) {
                                if (musResponse.isSuccess()) {
                                    // If there is no current user, the local update is skipped but
                                    // onSuccess is still called.
                                    User curUser = DaoFactory.getResourceDao().getCurrentUser();
                                    if (curUser != null) {
                                        curUser.setPhone(phone);
                                        DaoFactory.getResourceDao().update(curUser);
                                    }
                                    listener.onSuccess(bindToken);
                                } else {
                                    listener.onResponseError(musResponse);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                listener.onFailure(e.getMessage());
                            }
                        });
            }
        } else {
            // With signUp false the body goes to validatePhone at validateUrl, handled as in the
            // sign-up branch.
            if (!BaseNavigateResult.isInvalid(validateUrl)) {
                RetrofitApiClient.getInstance()
                        .createService(APIService.class, validateUrl.getBaseUrl())
                        .validatePhone(validateUrl.getPath(), vb)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                handleResponse((MusResponse) o);
                            }

                            public void handleResponse(MusResponse musResponse) {
                                if (musResponse.isSuccess()) {
                                    User curUser = DaoFactory.getResourceDao().getCurrentUser();
                                    if (curUser != null) {
                                        curUser.setPhone(phone);
                                        DaoFactory.getResourceDao().update(curUser);
                                    }
                                    listener.onSuccess(bindToken);
                                } else {
                                    listener.onResponseError(musResponse);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                listener.onFailure(e.getMessage());
                            }
                        });
            }
        }
    }
}
