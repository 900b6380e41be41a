package app.media;

import com.talnenia.directly.core.base.ChatBaseException;

/**
 * Hears one chat request registered under a tag with ChatSessionManager: it started, it failed,
 * or its result came back.
 */
public interface SendCallback {

    void onStart();

    void onError(ChatBaseException e);

    void onComplete();
}
