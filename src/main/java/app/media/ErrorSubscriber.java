/*
 * Registers three listeners on the shared EventBus that turn posted response objects and
 * navigation events into UI on the main thread. ResponseDTO and MusResponse events both show a
 * cancelable dialog built from the error title and message. The dialog's positive button sends an
 * antispam email from the current activity. NavigateEvent goes to a new PhoneVerifier. Each
 * listener reads the current activity when the event arrives and does nothing if there is none.
 * Every call to subscribe adds another set of subscriptions.
 */
package app.media;

import com.talnenia.monitor.R;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import net.torberen.mus.dto.ResponseDTO;

import rx.android.schedulers.AndroidSchedulers;

public class ErrorSubscriber {
    public void subscribe() {
        // ofType filters the bus stream by class, and observeOn moves delivery to the main thread,
        // so the dialog can be shown directly from the handler.
        EventBus.getInstance().ofType(ResponseDTO.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object data) {
                handleResponse((ResponseDTO) data);
            }

            public void handleResponse(ResponseDTO data) {
                ErrorSubscriber.this.showErrorDialog(data.getErrorMsg(), data.getErrorTitle());
            }
        });
        EventBus.getInstance().ofType(MusResponse.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object data) {
                handleResponse((MusResponse) data);
            }

            public void handleResponse(MusResponse data) {
                ErrorSubscriber.this.showErrorDialog(data.getErrorMsg(), data.getErrorTitle());
            }
        });
        // A fresh PhoneVerifier is created for each event and given the activity that is current
        // at that moment.
        EventBus.getInstance().ofType(NavigateEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object data) {
                handleResponse((NavigateEvent) data);
            }

            public void handleResponse(NavigateEvent navigateEvent) {
                if (MusicallyApplication.getInstance().getCurrentActivity() != null) {
                    new PhoneVerifier().onNavigateEvent(navigateEvent, MusicallyApplication.getInstance().getCurrentActivity());
                }
            }
        });
    }

    /**
     * Both response listeners end here, passing the server's message and title through unchanged.
     */
    private void showErrorDialog(String msg, String title) {
        if (MusicallyApplication.getInstance().getCurrentActivity() != null) {
            ConfirmDialogHelper helper = new ConfirmDialogHelper();
            helper.showCancelable(MusicallyApplication.getInstance().getCurrentActivity(), title, msg, AppGlobals.getContext().getString(R.string.got_it), true);
            // The listener is attached after showCancelable has been called. The negative button
            // does nothing.
            helper.setListener(new ConfirmDialogHelper.ConfirmListener() {
                @Override
                public void onNegative() {
                }

                @Override
                public void onPositive() {
                    // The current activity is read again at click time, because it may have
                    // changed since the dialog opened.
                    if (MusicallyApplication.getInstance().getCurrentActivity() != null) {
                        ShareHelper.getInstance().sendAntispamEmail(MusicallyApplication.getInstance().getCurrentActivity());
                    }
                }
            });
        }
    }
}
