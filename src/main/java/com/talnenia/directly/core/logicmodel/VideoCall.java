/*
 * Describes one participant tile in a video call: the view that shows it, the user id, an
 * identifier, whether it is the local publisher, and the video and audio flags. Only the user id
 * can change after construction. Equality depends solely on the identifier, which the subscriber
 * list in VideoConversation relies on for lookup and removal.
 */
package com.talnenia.directly.core.logicmodel;

import android.text.TextUtils;
import android.view.View;

import java.io.Serializable;

public class VideoCall implements Serializable {

    private View mWrappedView;

    private long mUserId;

    private String mIdentifier;

    private boolean mIsPublisher;

    private boolean mVideoEnabled = true;

    private boolean mAudioEnabled = true;

    public VideoCall(View wrappedView, long userId, String identifier, boolean isPublisher, boolean videoEnabled, boolean audioEnabled) {
        this.mWrappedView = wrappedView;
        this.mUserId = userId;
        this.mIdentifier = identifier;
        this.mIsPublisher = isPublisher;
        this.mVideoEnabled = videoEnabled;
        this.mAudioEnabled = audioEnabled;
    }

    public boolean isVideoEnabled() {
        return mVideoEnabled;
    }

    public boolean isAudioEnabled() {
        return mAudioEnabled;
    }

    public View getWrappedView() {
        return mWrappedView;
    }

    public long getUserId() {
        return mUserId;
    }

    public void setUserId(long mUserId) {
        this.mUserId = mUserId;
    }

    private String getIdentifier() {
        return mIdentifier;
    }

    /**
     * Reports the publisher flag given at construction.
     */
    public boolean isMe() {
        return mIsPublisher;
    }

    /**
     * Compares only identifiers through TextUtils.equals, so instances with different views or
     * user ids but the same identifier are equal, and two null identifiers are equal too.
     */
    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof VideoCall)) {
            return false;
        }
        VideoCall vi = (VideoCall) obj;
        return TextUtils.equals(vi.getIdentifier(), this.getIdentifier());
    }

}
