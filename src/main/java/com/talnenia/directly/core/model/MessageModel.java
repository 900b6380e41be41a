/*
 * Carries one message record whose compact fields are exposed by getters under longer names, plus
 * the message body as a JSON string. getMessage parses that body into a MessageModelInner with the
 * shared Gson instance. The type checks sort a record by its t value.
 */
package com.talnenia.directly.core.model;

import app.media.GsonProvider;
import com.google.gson.reflect.TypeToken;

public class MessageModel {
    public static final int PASS_CODE_CALL_UPDATE = 1001;
    public static final int PASS_CODE_CALL_CLEAR = 1002;

    public static final int PASS_CODE_UPDATE_GROUP_NICKNAME = 3001;

    public static final int PASS_CODE_NEW_FRIEND_REQUEST = 4001;
    public static final int PASS_CODE_FRIEND_REQUEST_READ = 4002;

    public static final int PASS_CODE_SESSION_READ = 5001;
    public static final int PASS_CODE_SESSION_CREATE = 5002;
    public static final int PASS_CODE_SESSION_DELETE = 5003;
    private long mid;
    private long cur;
    private long sr;
    private long stm;
    private int t;
    private Integer ifd;
    private String sid;
    private int st;
    private Integer pu;
    private String msg;

    public long getMessageId() {
        return mid;
    }

    public long getLastMessageId() {
        return cur;
    }

    public long getSender() {
        return sr;
    }

    public long getSendTime() {
        return stm;
    }


    public Integer getIsFriend() {
        // A missing ifd is reported as 0.
        return ifd != null ? ifd : 0;
    }

    public String getSessionId() {
        return sid;
    }

    public int getSessionType() {
        return st;
    }

    public boolean needLocalPush() {
        // True only when pu is present and equal to 1; null gives false rather than an unboxing
        // error.
        return pu != null && pu == 1;
    }

    public MessageModelInner getMessage() {
        // Parses msg again on each call and returns a new object; a null msg makes Gson return
        // null.
        return GsonProvider.getGson()
                           .fromJson(getMessageStr(), new TypeToken<MessageModelInner>() {
                           }.getType());
    }

    public String getMessageStr() {
        return msg;
    }

    public void setMessage(String msg) {
        this.msg = msg;
    }

    public boolean supportInPull() {
        // Accepts four t values. The delete and pass-through checks below each match one of them.
        return t == 10001 || t == 10002 || t == 10021 || t == 10099;
    }

    public boolean isDeleteMessage() {
        return t == 10021;
    }

    public boolean isPassThrough() {
        return t == 10099;
    }


}
