/*
 * Runs a server-defined sequence of sign-up verification steps. start parses the step list from
 * the sign-up response and rejects it when any step is type 2 or of an unknown type; otherwise
 * nextStep opens the UI for the step at stepIndex (SMS provider check for type 1, captcha for type
 * 3). The user's input comes back as StateHolder events on the bus and is posted together with the
 * sign-up token. A success advances stepIndex, and nextStep then reopens the same step or moves
 * on. Once stepIndex passes the last step, the bus subscription is dropped and the listener
 * receives the token.
 */
package app.media;

import android.content.Context;

import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.postbody.VerifyBody;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscription;

public class SignUpVerifier {
    private String token;
    private Context context;

    private Subscription subscription;
    /**
     * stepIndex points into steps and only grows on a successful verification, so a failure keeps
     * the flow on the same step.
     */
    private List<Step> steps;
    private int stepIndex;

    private StepListener listener;
    private BaseFragmentActivity activity;

    /**
     * Subscribes at once and registers the subscription with activity, so activity must be
     * non-null here.
     */
    public SignUpVerifier(BaseFragmentActivity activity, StepListener listener) {
        steps = new ArrayList<>();
        stepIndex = 0;
        this.listener = listener;
        this.activity = activity;

        subscribeEvents();
    }

    public boolean start(Context context, Map<String, Object> signUpResponse) {
        this.context = context;

        // Sent as the bind token with every verification request and handed to onFinished at the
        // end.
        token = (String) signUpResponse.get("token");

        // Steps are appended to the existing list, which start never clears.
        List<Map> stepList = (List) signUpResponse.get("steps");
        for (Map item : stepList) {
            Step step = new Step();
            // The type is read through its string form and truncated, so a value of 3 or 3.0 both
            // give step type 3.
            Double type = Double.parseDouble(item.get("type").toString());
            step.setType(type.intValue());
            step.setDescription((String) item.get("desc"));
            steps.add(step);
        }

        // steps of type 2 or of unknown types can't be completed here
        for (Step step : steps) {
            boolean valid;
            switch (step.getType()) {
                case 1:
                    valid = true;
                    break;
                case 2:
                    valid = false;
                    break;
                case 3:
                    valid = true;
                    break;
                default:
                    valid = false;
                    break;
            }
            // Returns false before any step UI opens. With an empty step list the loop passes and
            // nextStep finishes at once, reporting the token.
            if (!valid) {
                return false;
            }
        }
        nextStep();
        return true;
    }


    private void subscribeEvents() {
        // No observeOn here, so handlers run on whichever thread posts the event.
        subscription = EventBus.getInstance().toObservable(StateHolder.class).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object event) {
                handleEvent((StateHolder) event);
            }

            public void handleEvent(StateHolder event) {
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
        activity.addSubscription(subscription);
    }

    private void verifyPhone(StateHolder event) {
        // A disabled event cancels only when a listener is set; with no listener it falls through
        // and still sends the verification.
        if (!event.isEnabled() && listener != null) {
            listener.onCancel();
            return;
        }

        // An invalid navigation result returns silently, leaving the current step waiting for
        // another event.
        BaseNavigateResult result = NavigateManager.bindByPhoneNavigate();
        if (BaseNavigateResult.isInvalid(result))
            return;

        VerifyBody body = new VerifyBody();
        body.setType("DEVICE");

        VerifyBody.Props props = body.new Props();
        props.setCode(event.getMessage());
        props.setBindToken(token);
        props.setProvider("facebook");
        body.setProps(props);

        RetrofitApiClient.getInstance()
                .createWithBaseUrl(APIService.class, result.getBaseUrl())
                .signUpValidatePhone(result.getPath(), body)
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object obj) {
                        handleResponse((MusResponse) obj);
                    }

                    public void handleResponse(MusResponse resp) {
                        if (resp.isSuccess()) {
                            // On failure stepIndex is unchanged, so the following nextStep reopens
                            // the same step for a retry; on success it opens the next step or
                            // finishes.
                            stepIndex ++;
                        }
                        nextStep();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error also reopens the current step.
                        nextStep();
                    }
                });
    }

    private void verifyCaptcha(StateHolder event) {
        if (!event.isEnabled() && listener != null) {
            listener.onCancel();
            return;
        }

        VerifyBody body = new VerifyBody();
        body.setType("CAPTCHA");
        body.setValue(event.getMessage());

        VerifyBody.Props props = body.new Props();
        props.setBindToken(token);
        props.setProvider("google");
        body.setProps(props);

        RetrofitApiClient.getInstance().create(APIService.class)
                .signUpValidateCaptcha(body)
                .subscribe(new MusCommonSubscriber() {
                    @Override
                    public void onNext(Object obj) {
                        handleResponse((MusResponse) obj);
                    }

                    public void handleResponse(MusResponse resp) {
                        // A non-success response here neither advances nor reopens; only an error
                        // code reaching handleErrorCode reopens the captcha step.
                        if (resp.isSuccess()) {
                            stepIndex ++;
                            nextStep();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    protected boolean handleErrorCode(int errorCode, String errorMessage) {
                        nextStep();
                        return true;
                    }
                });
    }

    private void nextStep() {
        if (stepIndex >= steps.size()) {
            finish();
            return;
        }

        // Type 2 opens nothing and waits; start rejects lists that contain it.
        switch (steps.get(stepIndex).getType()) {
            case 1:
                ContactVerifier verifier = new ContactVerifier(activity, null, true);
                verifier.checkSmsProvider();
                break;
            case 2:
                break;
            case 3:
                AppNavigator.openCaptcha(context);
                break;
            default:
                nextStep();
                break;
        }
    }

    private void finish() {
        // Unsubscribing before calling the listener means no bus event can start another
        // verification once the flow has finished.
        subscription.unsubscribe();
        if (listener != null) {
            listener.onFinished(token);
        }
    }

    public interface StepListener {
        void onFinished(String token);
        void onCancel();
    }

    public class Step {
        private int type;
        private String description;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
