package com.talnenia.chatsdk.chat.common.subscriber;

import com.talnenia.musically.common.utils.Logger;

import rx.Subscriber;

/**
 * Subscriber whose callbacks do nothing by default, so callers override only those they need. An
 * error that reaches it is logged rather than thrown as OnErrorNotImplementedException.
 */
public class BaseSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Logger.error("BaseSubscriber onError: %s", e);
    }

    @Override
    public void onNext(T t) {
    }
}
