/*
 * Forwards each callback it receives, a result with a phone string or a DigitsException, unchanged
 * to a single replaceable listener.
 */
package com.talnenia.musically.digits;

import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.ar;
import com.digits.sdk.android.g;

public class DelegatingDigitsCallback implements g {
    /**
     * Must be set before either callback runs, because both dereference it directly.
     */
    private DigitsCallbackListener listener;

    public void setListener(DigitsCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(ar result, String phone) {
        listener.onSuccess(result, phone);
    }

    @Override
    public void a(DigitsException e) {
        listener.onFailure(e);
    }

    public interface DigitsCallbackListener {
        void onSuccess(ar result, String phone);

        void onFailure(DigitsException e);
    }
}
