package app.media;

import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

/**
 * Text changes of a view as an Observable. The current text is emitted first on subscribe, then
 * each change; the watcher is removed on unsubscribe. Subscribe on the main thread.
 */
public class TextChangeObservables {

    public static Observable<TextChangeEvent> textChangeEvents(final TextView view) {
        return Observable.create(new Observable.OnSubscribe<TextChangeEvent>() {
            @Override
            public void call(final Subscriber<? super TextChangeEvent> subscriber) {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    throw new IllegalStateException("Must be called from the main thread");
                }
                final TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(new TextChangeEvent(view, s));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                };
                view.addTextChangedListener(watcher);
                subscriber.add(new MainThreadSubscription() {
                    @Override
                    protected void onUnsubscribe() {
                        view.removeTextChangedListener(watcher);
                    }
                });
                subscriber.onNext(new TextChangeEvent(view, view.getText()));
            }
        });
    }
}
