/*
 * Value object built by six static factories. Each factory fixes a numeric type code and the
 * search content, and fills only the id fields that its type uses; post then hands the finished
 * object to EventBus. Only the factories can set the type code and content, because those setters
 * are private, while the conversation, message and user ids stay publicly settable. The fields
 * match the T_FTS_SEARCH columns other than COMBINED_KEY.
 */
package app.media;

public class FtsEvent {
    private int ftsType;
    private String conversationId;
    private String messageId;
    /**
     * This is a primitive long, so types built without a user (1005, 1006) hold 0 rather than
     * null.
     */
    private long userId;
    private String searchContent;

    /**
     * Types 1001 to 1003 set only the user id and content; conversationId and messageId stay null.
     */
    public static FtsEvent ofType1001(long userId, String searchContent) {
        FtsEvent ftsEvent = new FtsEvent();
        ftsEvent.setUserId(userId);
        ftsEvent.setFtsType(1001);
        ftsEvent.setSearchContent(searchContent);

        return ftsEvent;
    }

    public static FtsEvent ofType1002(long userId, String searchContent) {
        FtsEvent ftsEvent = new FtsEvent();
        ftsEvent.setUserId(userId);
        ftsEvent.setFtsType(1002);
        ftsEvent.setSearchContent(searchContent);

        return ftsEvent;
    }

    public static FtsEvent ofType1003(long userId, String searchContent) {
        FtsEvent ftsEvent = new FtsEvent();
        ftsEvent.setUserId(userId);
        ftsEvent.setFtsType(1003);
        ftsEvent.setSearchContent(searchContent);

        return ftsEvent;
    }

    /**
     * This is the only factory that sets both a user id and a conversation id.
     */
    public static FtsEvent ofType1004(long userId, String searchContent, String conversationId) {
        FtsEvent ftsEvent = new FtsEvent();
        ftsEvent.setUserId(userId);
        ftsEvent.setFtsType(1004);
        ftsEvent.setSearchContent(searchContent);
        ftsEvent.setConversationId(conversationId);

        return ftsEvent;
    }

    /**
     * Parameters come in the order message id, conversation id, content; userId stays 0.
     */
    public static FtsEvent ofType1006(String messageId, String conversationId, String searchContent) {
        FtsEvent ftsEvent = new FtsEvent();
        ftsEvent.setMessageId(messageId);
        ftsEvent.setConversationId(conversationId);
        ftsEvent.setFtsType(1006);
        ftsEvent.setSearchContent(searchContent);

        return ftsEvent;
    }

    public static FtsEvent ofType1005(String conversationId, String searchContent) {
        FtsEvent ftsEvent = new FtsEvent();
        ftsEvent.setConversationId(conversationId);
        ftsEvent.setFtsType(1005);
        ftsEvent.setSearchContent(searchContent);

        return ftsEvent;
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

    public int getFtsType() {
        return ftsType;
    }

    public String getConversationId() {
        return conversationId;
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

    /**
     * Posts this object itself, so subscribers receive the FtsEvent and read it through its
     * getters.
     */
    public void post() {
        EventBus.getInstance().post(this);
    }

    @Override
    public String toString() {
        return "FTSEvent{" +
                "ftsType=" + ftsType +
                ", conversationId='" + conversationId + '\'' +
                ", messageId='" + messageId + '\'' +
                ", userId=" + userId +
                ", searchContent='" + searchContent + '\'' +
                '}';
    }
}
