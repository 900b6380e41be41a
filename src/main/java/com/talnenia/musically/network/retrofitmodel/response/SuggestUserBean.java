/*
 * Pairs one UserBasicBean with a list of MusicalBean, a reason text, a source text and an
 * autoFollow flag, all stored as plain values with accessors.
 */
package com.talnenia.musically.network.retrofitmodel.response;

import java.io.Serializable;
import java.util.List;

public class SuggestUserBean implements Serializable {
    private UserBasicBean user;
    /**
     * The getter returns this same list, not a copy, so changes made through it change the bean;
     * the list is null until set.
     */
    private List<MusicalBean> musicals;
    private String recReason;
    private String source;
    /**
     * Primitive, so false until set.
     */
    private boolean autoFollow;
    public UserBasicBean getUser() {
        return user;
    }

    public void setUser(UserBasicBean user) {
        this.user = user;
    }

    public List<MusicalBean> getMusicals() {
        return musicals;
    }

    public void setMusicals(List<MusicalBean> musicals) {
        this.musicals = musicals;
    }

    public String getRecReason() {
        return recReason;
    }

    public void setRecReason(String recReason) {
        this.recReason = recReason;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isAutoFollow() {
        return autoFollow;
    }

    public void setAutoFollow(boolean autoFollow) {
        this.autoFollow = autoFollow;
    }
}
