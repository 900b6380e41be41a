package com.talnenia.lively.service.dto;

import com.talnenia.chatsdk.chat.dao.dto.GroupDTO;
import com.talnenia.lively.service.storage.domain.Cast;

import java.io.Serializable;

/**
 * A channel as the live API sends it: its author, the first and the latest cast, and whether it
 * has ended.
 */
public class ChannelDTO implements Serializable {
    private long channelId;
    private String title;
    private UserProfileDTO author;
    private Cast first;
    private Cast last;
    private long castCount;
    private boolean ended;
    private int type;
    private GroupDTO groupDTO;

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public UserProfileDTO getAuthor() {
        return author;
    }

    public void setAuthor(UserProfileDTO author) {
        this.author = author;
    }

    public Cast getFirst() {
        return first;
    }

    public void setFirst(Cast first) {
        this.first = first;
    }

    public Cast getLast() {
        return last;
    }

    public void setLast(Cast last) {
        this.last = last;
    }

    public long getCastCount() {
        return castCount;
    }

    public void setCastCount(long castCount) {
        this.castCount = castCount;
    }

    public boolean isEnded() {
        return ended;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The chat group of a group channel (any type other than 1); user channels have none.
     */
    public GroupDTO getGroupDTO() {
        return groupDTO;
    }
}
