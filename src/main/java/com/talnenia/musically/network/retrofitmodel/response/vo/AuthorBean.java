/*
 * Holds one user's account details in sixteen private fields, each reached only through its own
 * getter and setter, with no checks and no derived values. Until a setter runs, the booleans read
 * false, the ints and the long read zero, and the strings read null. A caller therefore cannot
 * tell an unset flag from a real false, or an unset number from a real zero. All fields are
 * primitives or strings and none is transient, so Java serialization writes every one of them.
 */
package com.talnenia.musically.network.retrofitmodel.response.vo;

import java.io.Serializable;

public class AuthorBean implements Serializable{
    private String directAccount;
    private boolean duet;
    private int featuredScope;
    private String handle;
    private boolean hideLocation;
    private String icon;
    private String languageCode;
    private String nickName;
    private int policyVersion;
    private boolean privateChat;
    /**
     * regionCode is a plain int with no range check, so any value is stored as given, including a
     * negative one.
     */
    private int regionCode;
    private boolean registered;
    private boolean secret;
    /**
     * userId and userIdStr are stored separately, and setting one leaves the other unchanged. Code
     * that changes the id must set both to keep them matching.
     */
    private long userId;
    private String userIdStr;
    private boolean verified;

    public String getDirectAccount() {
        return directAccount;
    }

    public void setDirectAccount(String directAccount) {
        this.directAccount = directAccount;
    }

    public boolean isDuet() {
        return duet;
    }

    public void setDuet(boolean duet) {
        this.duet = duet;
    }

    public int getFeaturedScope() {
        return featuredScope;
    }

    public void setFeaturedScope(int featuredScope) {
        this.featuredScope = featuredScope;
    }

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public boolean isHideLocation() {
        return hideLocation;
    }

    public void setHideLocation(boolean hideLocation) {
        this.hideLocation = hideLocation;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getPolicyVersion() {
        return policyVersion;
    }

    public void setPolicyVersion(int policyVersion) {
        this.policyVersion = policyVersion;
    }

    public boolean isPrivateChat() {
        return privateChat;
    }

    public void setPrivateChat(boolean privateChat) {
        this.privateChat = privateChat;
    }

    public int getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(int regionCode) {
        this.regionCode = regionCode;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public boolean isSecret() {
        return secret;
    }

    public void setSecret(boolean secret) {
        this.secret = secret;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserIdStr() {
        return userIdStr;
    }

    public void setUserIdStr(String userIdStr) {
        this.userIdStr = userIdStr;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}
