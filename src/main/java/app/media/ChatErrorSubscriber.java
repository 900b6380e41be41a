package app.media;

import android.text.TextUtils;

import com.talnenia.directly.core.base.ChatBaseException;

/**
 * Subscriber with chat specific error handling for a conversation or
 * call session that no longer exists on the server.
 */
public class ChatErrorSubscriber<T> extends SimpleSubscriber<T>
{
    private String sessionId;

    public ChatErrorSubscriber(String sessionId) {
        this.sessionId = sessionId;
    }
    
    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // handle error.
        if (e instanceof ChatBaseException) {
            ChatBaseException error = (ChatBaseException) e;
            // An empty or null session id skips both actions; the token and call-end checks are
            // independent, so one error can trigger both.
            if (error.isRefreshTokenError() && !TextUtils.isEmpty(sessionId)) {

                ChatSessionManager.getInstance().pinConversation(sessionId);
            }

            if (error.isCallEndError() && !TextUtils.isEmpty(sessionId)) {
                // clear out call status
                ChatSessionManager.getInstance().clearCallStatus(sessionId);

            }
        }

    }
}
