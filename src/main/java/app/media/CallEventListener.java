package app.media;

import com.talnenia.directly.core.logicmodel.VideoCall;
import com.talnenia.directly.core.logicmodel.VideoConversation;

/**
 * Told by the video call manager as the publisher and subscribers of a call come and go, and
 * when a video session starts and ends.
 */
public interface CallEventListener {

    void onPublisherAdded(VideoConversation conversation, VideoCall publisher);

    void onSubscriberAdded(VideoConversation conversation, VideoCall subscriber);

    void onSubscriberRemoved(VideoConversation conversation, VideoCall subscriber);

    void onCallStart(long videoSessionId);

    void onCallEnd(long videoSessionId);
}
