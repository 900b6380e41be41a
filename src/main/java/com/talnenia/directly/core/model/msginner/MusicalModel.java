/*
 * Plain mutable holder for a shared item's auth avatar, handle, nickname and id, plus its caption,
 * first frame URL, bid and id. Each field has a matching getter and setter with no checks, so any
 * value, null included, is stored exactly as given. authId and musicalId are boxed Longs that
 * start null, so unboxing either before it is set throws a NullPointerException.
 */
package com.talnenia.directly.core.model.msginner;

public class MusicalModel {

    private String authAvatar;
    private String authHandle;
    private String caption;
    private String firstFrameURL;
    private String musicalBid;
    private Long authId;
    private Long musicalId;
    private String authNickName;

    public String getAuthAvatar() {
        return authAvatar;
    }

    public void setAuthAvatar(String authAvatar) {
        this.authAvatar = authAvatar;
    }

    public String getAuthHandle() {
        return authHandle;
    }

    public void setAuthHandle(String authHandle) {
        this.authHandle = authHandle;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getFirstFrameURL() {
        return firstFrameURL;
    }

    public void setFirstFrameURL(String firstFrameURL) {
        this.firstFrameURL = firstFrameURL;
    }

    public String getMusicalBid() {
        return musicalBid;
    }

    public void setMusicalBid(String musicalBid) {
        this.musicalBid = musicalBid;
    }

    public Long getAuthId() {
        return authId;
    }

    public void setAuthId(Long authId) {
        this.authId = authId;
    }

    public Long getMusicalId() {
        return musicalId;
    }

    public void setMusicalId(Long musicalId) {
        this.musicalId = musicalId;
    }

    public String getAuthNickName() {
        return authNickName;
    }

    public void setAuthNickName(String authNickName) {
        this.authNickName = authNickName;
    }
}
