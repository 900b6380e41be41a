/*
 * Reports the outcome of a video conversation request: the conversation on success, or the error.
 */
package app.media;

import com.talnenia.directly.core.logicmodel.VideoConversation;

public interface VideoConversationCallback {
    void onSuccess(VideoConversation videoConversation);
    void onError(Throwable error);
}
