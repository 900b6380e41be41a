/*
 * Read-only holder of a session id, a token, a friend flag, a session type and a relation type.
 */
package com.talnenia.directly.core.model;

public class TokenModel {
    private String sessionId;
    private String token;
    private int isFriend;
    private int sessionType;
    private int relationTypeEnum;

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public int getSessionType() {
        return sessionType;
    }

    public int getRelationTypeEnum() {
        return relationTypeEnum;
    }

    public boolean needShowRelationWarning() {
        // True only for relationTypeEnum values 11 and 3; every other value returns false.
        return relationTypeEnum == 11 || relationTypeEnum == 3;
    }
}
