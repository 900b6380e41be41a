/*
 * Pairs a video session model with one publisher call and a list of subscriber calls. Membership
 * in the list follows VideoCall.equals, which compares identifiers. Because of that, adding a call
 * whose identifier is already present replaces the entry in place instead of duplicating it. The
 * publisher call is held separately and is never placed in the list by this class.
 */
package com.talnenia.directly.core.logicmodel;

import com.talnenia.directly.core.model.VideoSessionModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoConversation implements Serializable {

    /**
     * video session.
     */
    private VideoSessionModel videoSession;

    /**
     * publisher video call.
     */
    private VideoCall publisherCall;

    /**
     * local subscriber.
     */
    private List<VideoCall> subscriberCalls = new ArrayList<>();

    public VideoConversation(VideoSessionModel videoSession) {
        this.videoSession = videoSession;
    }

    /**
     * Keeps the caller's list itself as the backing list, so later changes through either
     * reference are shared.
     */
    public VideoConversation(VideoSessionModel videoSession, List<VideoCall> subscriberCalls) {
        this.videoSession = videoSession;
        this.subscriberCalls = subscriberCalls;
    }

    public VideoSessionModel getVideoSession() {
        return videoSession;
    }

    public void setVideoSession(VideoSessionModel videoSession) {
        this.videoSession = videoSession;
    }

    /**
     * Replaces a call in place or appends a new one. Example: with [A, B], adding a new object
     * equal to B gives [A, B'] at index 1. Any exception from the list is caught and ignored.
     */
    public void addSubscriberCall(VideoCall videoCall) {
        try {
            int idx = subscriberCalls.indexOf(videoCall);
            if (idx >= 0) {
                subscriberCalls.set(idx, videoCall);
            } else {
                subscriberCalls.add(videoCall);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Null is ignored; List.remove drops only the first entry with an equal identifier.
     */
    public void removeSubscriberCall(VideoCall videoCall) {
        if (videoCall != null) {
            subscriberCalls.remove(videoCall);
        }
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<VideoCall> getSubscriberCalls() {
        return subscriberCalls;
    }

    public VideoCall getPublisherCall() {
        return publisherCall;
    }

    public void setPublisherCall(VideoCall publisherCall) {
        this.publisherCall = publisherCall;
    }

    @Override
    public String toString() {
        return "VideoConversation{" +
                "videoSession=" + videoSession +
                ", publisherCall=" + publisherCall +
                ", subscriberCalls=" + subscriberCalls +
                '}';
    }

}
