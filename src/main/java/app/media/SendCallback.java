package app.media;

import com.talnenia.directly.core.base.ChatBaseException;

/**
 * Hears one chat request registered under a tag with ChatSessionManager: it started, it failed,
 * it succeeded, or it is over either way. A listener overrides only the steps it cares about.
 */
public interface SendCallback {

    default void onStart() {
    }

    void onError(ChatBaseException e);

    default void onSuccess() {
    }

    default void onComplete() {
    }
}
