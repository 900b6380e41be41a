/*
 * Reports the outcome of a tagged request to ChatSessionManager. Each emitted item triggers the
 * success and completion callbacks, and each error triggers a failure callback that carries a
 * ChatBaseException. With an empty or null tag, only the base subscriber runs.
 */
package app.media;

import android.text.TextUtils;

import com.talnenia.directly.core.base.ChatBaseException;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class LoadingSubscriber<T> extends SimpleSubscriber<T> {
    private String requestTag;

    public LoadingSubscriber(String requestTag) {
        this.requestTag = requestTag;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onError(Throwable t) {
        super.onError(t);

        if (!TextUtils.isEmpty(requestTag)) {
            if (t instanceof ChatBaseException) {
                ChatBaseException ex = (ChatBaseException) t;
                ChatSessionManager.getInstance().onRequestFailed(requestTag, ex);
            } else {
                // Other errors are wrapped with their localized message and an empty second
                // argument. Their code and message are then set only for network errors.
                ChatBaseException ex = new ChatBaseException(t.getLocalizedMessage(), "");

                String msg = ChatSessionManager.getInstance().getConfig().getNetErrorToast();
                // Every branch sets the same values, so any IOException in t or in its direct
                // cause gets code 400 and the configured network-error toast text.
                if (t instanceof UnknownHostException || t.getCause() instanceof UnknownHostException) {
                    ex.setErrorCode("400");
                    ex.setErrorMsg(msg);
                } else if (t instanceof SocketException || t.getCause() instanceof SocketException) {
                    ex.setErrorCode("400");
                    ex.setErrorMsg(msg);
                } else if (t instanceof SocketTimeoutException || t.getCause() instanceof SocketTimeoutException) {
                    ex.setErrorCode("400");
                    ex.setErrorMsg(msg);
                } else if (t instanceof IOException || t.getCause() instanceof IOException) {
                    ex.setErrorCode("400");
                    ex.setErrorMsg(msg);
                }

                ChatSessionManager.getInstance().onRequestFailed(requestTag, ex);
            }
        }
    }

    @Override
    public void onNext(T t) {
        super.onNext(t);

        if (!TextUtils.isEmpty(requestTag)) {
            // This runs once per item, so a stream that emits several items reports success and
            // completion several times.
            ChatSessionManager.getInstance().onRequestSuccess(requestTag);
            ChatSessionManager.getInstance().onRequestComplete(requestTag);
        }
    }
}
