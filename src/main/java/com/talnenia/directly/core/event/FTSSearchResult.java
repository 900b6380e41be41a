/*
 * Holds one full-text search hit: its type code, conversation and message ids, user id, matched
 * content and an offsets string. All six values are set once in the constructor, and the class
 * offers only getters. It implements Serializable, so a hit can be written out whole with Java
 * serialization.
 */
package com.talnenia.directly.core.event;

import java.io.Serializable;

public class FTSSearchResult implements Serializable{

    private int ftsType;
    private String conversationId;
    private String messageId;
    private long userId;
    private String searchContent;
    /**
     * Match offsets are carried as an opaque string; nothing in this class parses them.
     */
    private String offsetsData;

    public FTSSearchResult(int ftsType,String conversationId,String messageId,long userId,String searchContent,String offsetsData){
        this.ftsType = ftsType;
        this.conversationId = conversationId;
        this.messageId = messageId;
        this.userId = userId;
        this.searchContent = searchContent;
        this.offsetsData = offsetsData;
    }

    public String getOffsetsData() {
        return offsetsData;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public int getFtsType() {
        return ftsType;
    }

    public long getUserId() {
        return userId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getConversationId() {
        return conversationId;
    }

    /**
     * String fields are wrapped in single quotes, so an empty value shows as '' and a null one as
     * 'null'.
     */
    @Override
    public String toString() {
        return "FTSSearchResult{" +
                "ftsType=" + ftsType +
                ", conversationId='" + conversationId + '\'' +
                ", messageId='" + messageId + '\'' +
                ", userId=" + userId +
                ", searchContent='" + searchContent + '\'' +
                ", offsetsData='" + offsetsData + '\'' +
                '}';
    }
}
