package com.talnenia.lively.service.dto;

import java.io.Serializable;

/**
 * A live as the live API sends it. user is the anchor; originalUser the anchor of the live a relay
 * repeats.
 */
public class LiveDTO implements Serializable {
    private long id;
    private String title;
    private String liveType;
    private boolean relay;
    private int status;
    private UserProfileDTO user;
    private UserProfileDTO guest;
    private UserProfileDTO originalUser;
    private String streamProvider;
    private String streamId;
    private String streamKey;
    private long viewerCount;
    private long onlineCount;
    private long likeCount;
    private long coinCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public boolean isRelay() {
        return relay;
    }

    public void setRelay(boolean relay) {
        this.relay = relay;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public UserProfileDTO getUser() {
        return user;
    }

    public void setUser(UserProfileDTO user) {
        this.user = user;
    }

    public UserProfileDTO getGuest() {
        return guest;
    }

    public void setGuest(UserProfileDTO guest) {
        this.guest = guest;
    }

    public UserProfileDTO getOriginalUser() {
        return originalUser;
    }

    public void setOriginalUser(UserProfileDTO originalUser) {
        this.originalUser = originalUser;
    }

    public String getStreamProvider() {
        return streamProvider;
    }

    public void setStreamProvider(String streamProvider) {
        this.streamProvider = streamProvider;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getStreamKey() {
        return streamKey;
    }

    public void setStreamKey(String streamKey) {
        this.streamKey = streamKey;
    }

    public long getViewerCount() {
        return viewerCount;
    }

    public void setViewerCount(long viewerCount) {
        this.viewerCount = viewerCount;
    }

    public long getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(long onlineCount) {
        this.onlineCount = onlineCount;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public long getCoinCount() {
        return coinCount;
    }

    public void setCoinCount(long coinCount) {
        this.coinCount = coinCount;
    }
}
