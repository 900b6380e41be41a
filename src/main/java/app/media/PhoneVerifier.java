/*
 * Listens on the event bus for StateHolder events, delivered on the main thread, and turns each
 * one into a server verification request. Code 1 sends the event message as a device code, and
 * code 3 sends it as a captcha value. onNavigateEvent handles a separate NavigateEvent and starts
 * the matching user-facing step: an SMS provider check for type 1, or the captcha screen for type
 * 3. The bus subscription is created in the constructor and dropped after the first successful
 * verification response, so later events reach nothing here.
 */
package app.media;

import android.content.Context;

import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.postbody.VerifyBody;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PhoneVerifier {

    /**
     * Opened by the constructor; both response handlers unsubscribe it on success, which stops all
     * further event handling by this instance.
     */
    private Subscription verifySubscription;

    public PhoneVerifier() {
        // observeOn moves event handling to the Android main thread, so verifyPhone and
        // verifyCaptcha start their requests from there.
        verifySubscription = EventBus.getInstance().toObservable(StateHolder.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object event) {
                handleEvent((StateHolder) event);
            }

            public void handleEvent(StateHolder event) {
                // Only codes 1 and 3 trigger a request; every other code is ignored.
                switch (event.getCode()) {
                    case 1:
                        verifyPhone(event);
                        break;
                    case 3:
                        verifyCaptcha(event);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void onNavigateEvent(NavigateEvent event, Context context) {
        switch (event.getType()) {
            case 1:
                // The created verifier is not stored; the check runs from the call alone.
                ContactVerifier verifier = new ContactVerifier(null, null, true);
                verifier.checkSmsProvider();
                break;
            case 3:
                AppNavigator.openCaptcha(context);
                break;
            default:
                break;
        }
    }

    private void verifyPhone(StateHolder event) {
        VerifyBody body = new VerifyBody();
        body.setType("DEVICE");

        VerifyBody.Props props = body.new Props();
        props.setCode(event.getMessage());
        props.setProvider("facebook");
        body.setProps(props);

        // Base URL and path for the phone endpoint come from this navigation result; when it is
        // invalid the method returns without sending anything, and the subscription stays open.
        BaseNavigateResult results = DiscoverNavigator.getBindByPhoneResult();
        if (BaseNavigateResult.isInvalid(results))
            return;

        RetrofitApiClient.getInstance()
                .createWithBaseUrl(APIService.class, results.getBaseUrl())
                .validatePhone(results.getPath(), body)
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object obj) {
                        handleResponse((MusResponse) obj);
                    }

                    public void handleResponse(MusResponse resp) {
                        if (resp.isSuccess()) {
                            // Only a success response ends listening; a failed response leaves the
                            // subscription active, so a later code 1 or 3 event can try again.
                            verifySubscription.unsubscribe();
                        }
                    }

                    // Errors are ignored and the subscription stays open, same as a failed
                    // response.
                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    private void verifyCaptcha(StateHolder event) {
        VerifyBody body = new VerifyBody();
        body.setType("CAPTCHA");
        body.setValue(event.getMessage());

        VerifyBody.Props props = body.new Props();
        props.setProvider("google");
        body.setProps(props);

        // Unlike the phone request, this uses the client's default base URL rather than a
        // navigation result.
        RetrofitApiClient.getInstance().create(APIService.class)
                .validateCaptcha(body)
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object obj) {
                        handleResponse((MusResponse) obj);
                    }

                    public void handleResponse(MusResponse resp) {
                        if (resp.isSuccess()) {
                            verifySubscription.unsubscribe();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }
}
