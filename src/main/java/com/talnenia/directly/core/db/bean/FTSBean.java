/*
 * Describes a row of the T_FTS_SEARCH search table; each row holds text to search plus the user,
 * message or conversation it points to. Other classes get instances from the static build methods,
 * which fill the fields for one FTS type and then call generateCombinedKey to derive the primary
 * key from that type and the owning ids. Type and search content have private setters, so after
 * building only the ids can change. generateCombinedKey is public and has to run again after any
 * id that feeds the key is changed.
 */
package com.talnenia.directly.core.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.MusDaoImpl;

import com.talnenia.musically.musservice.dao.IgnoreNull;

@DatabaseTable(tableName = "T_FTS_SEARCH", daoClass = MusDaoImpl.class)
public class FTSBean {
    public static final String TABLE_NAME = "T_FTS_SEARCH";
    private static final String FIELD_COMBINED_KEY = "COMBINED_KEY";
    public static final String FIELD_FTS_TYPE = "FTS_TYPE";
    public static final String FIELD_CONVERSATION_ID = "CONVERSATION_ID";
    public static final String FIELD_MESSAGE_ID = "MESSAGE_ID";
    public static final String FIELD_USER_ID = "USER_ID";
    public static final String FIELD_SEARCH_CONTENT = "SEARCH_CONTENT";
    public static final String FIELD_OFFSETS = "OFFSETS";
    /**
     * FTS type codes stored in FTS_TYPE; each code also forms the leading digits of the combined
     * key.
     */
    public static final int TYPE_CONVERSATION = 1005;
    public static final int TYPE_MESSAGE = 1006;
    public static final int TYPE_USER_HANDLE = 1001;
    public static final int TYPE_USER_NICKNAME = 1002;
    public static final int TYPE_USER_TAG_NAME = 1003;
    public static final int TYPE_USER_GROUP_NICK_NAME = 1004;

    /**
     * Primary key, filled by generateCombinedKey rather than by a setter.
     */
    @DatabaseField(columnName = "COMBINED_KEY", id = true)
    private String combinedKey;

    @DatabaseField(columnName = "FTS_TYPE")
    private int ftsType;

    @IgnoreNull
    @DatabaseField(columnName = "CONVERSATION_ID")
    private String conversationId;

    @IgnoreNull
    @DatabaseField(columnName = "MESSAGE_ID")
    private String messageId;

    /**
     * A primitive long, so the message and conversation rows built here keep the default 0.
     */
    @IgnoreNull
    @DatabaseField(columnName = "USER_ID")
    private long userId;

    @DatabaseField(columnName = "SEARCH_CONTENT")
    private String searchContent;

    public String getConversationId() {
        return conversationId;
    }

    private void setFtsType(int ftsType) {
        this.ftsType = ftsType;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }


    private void setSearchContent(String searchContent) {
        this.searchContent = searchContent;

    }

    public String getMessageId() {
        return messageId;
    }

    public long getUserId() {
        return userId;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public int getFtsType() {
        return ftsType;
    }

    public static FTSBean buildFTSUserByHandle(long userId, String handle) {
        FTSBean ftsBean = new FTSBean();
        ftsBean.setUserId(userId);
        ftsBean.setFtsType(TYPE_USER_HANDLE);
        ftsBean.setSearchContent(handle);
        ftsBean.generateCombinedKey();
        return ftsBean;
    }

    public static FTSBean buildFTSUserByNickname(long userId, String nickname) {
        FTSBean ftsBean = new FTSBean();
        ftsBean.setUserId(userId);
        ftsBean.setFtsType(TYPE_USER_NICKNAME);
        ftsBean.setSearchContent(nickname);
        ftsBean.generateCombinedKey();
        return ftsBean;
    }

    public static FTSBean buildFTSUserByTagname(long userId, String tagName) {
        FTSBean ftsBean = new FTSBean();
        ftsBean.setUserId(userId);
        ftsBean.setFtsType(TYPE_USER_TAG_NAME);
        ftsBean.setSearchContent(tagName);
        ftsBean.generateCombinedKey();
        return ftsBean;
    }

    /**
     * Unlike the other user rows, the conversation id goes into the key, so one user can have a
     * separate group-nickname row in each conversation.
     */
    public static FTSBean buildFTSUserByGroupTag(long userId, String nickname, String conversationId) {
        FTSBean ftsBean = new FTSBean();
        ftsBean.setUserId(userId);
        ftsBean.setFtsType(TYPE_USER_GROUP_NICK_NAME);
        ftsBean.setSearchContent(nickname);
        ftsBean.setConversationId(conversationId);
        ftsBean.generateCombinedKey();
        return ftsBean;
    }

    /**
     * The message row records its conversation too, but only the message id enters the key.
     */
    public static FTSBean buildFTSMessage(String messageId, String conversationId, String content) {
        FTSBean ftsBean = new FTSBean();
        ftsBean.setMessageId(messageId);
        ftsBean.setFtsType(TYPE_MESSAGE);
        ftsBean.setConversationId(conversationId);
        ftsBean.setSearchContent(content);
        ftsBean.generateCombinedKey();
        return ftsBean;
    }

    public static FTSBean buildFTSConversation(String conversationId, String title) {
        FTSBean ftsBean = new FTSBean();
        ftsBean.setConversationId(conversationId);
        ftsBean.setFtsType(TYPE_CONVERSATION);
        ftsBean.setSearchContent(title);
        ftsBean.generateCombinedKey();
        return ftsBean;
    }

    /**
     * Builds the key by string concatenation of the type code and the ids that type uses. For
     * example, TYPE_USER_HANDLE with userId 42 gives 1001 followed by 42, the key 100142, while
     * the nickname row for the same user gets 100242, so the type prefix keeps rows of different
     * types apart. A type outside the six cases leaves the key as it was.
     */
    public void generateCombinedKey() {
        switch (ftsType) {
            case TYPE_USER_HANDLE:
                // String.valueOf forces text concatenation; without it, 1001 + userId would be
                // added as numbers.
                this.combinedKey = String.valueOf(ftsType) + userId;
                break;
            case TYPE_USER_NICKNAME:
                this.combinedKey = String.valueOf(ftsType) + userId;
                break;
            case TYPE_USER_TAG_NAME:
                this.combinedKey = String.valueOf(ftsType) + userId;
                break;
            case TYPE_USER_GROUP_NICK_NAME:
                // Group nickname keys are the type, the user id and the conversation id in that
                // order; for example, 1004, 42 and c7 give 100442c7.
                this.combinedKey = String.valueOf(ftsType) + userId + conversationId;
                break;
            case TYPE_CONVERSATION:
                // Here the String operand already makes + concatenate, so no String.valueOf is
                // needed; 1005 and c7 give 1005c7.
                this.combinedKey = ftsType + conversationId;
                break;
            case TYPE_MESSAGE:
                this.combinedKey = ftsType + messageId;
                break;
        }
    }

    /**
     * Private, so other classes get instances through the build methods, which always set a type
     * and a key.
     */
    private FTSBean() {
    }

    @Override
    public String toString() {
        return "FTSBean{" +
                "ftsType=" + ftsType +
                ", conversationId='" + conversationId + '\'' +
                ", messageId='" + messageId + '\'' +
                ", userId=" + userId +
                ", searchContent='" + searchContent + '\'' +
                '}';
    }


}
