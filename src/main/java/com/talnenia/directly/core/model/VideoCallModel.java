/*
 * Read-only holder for one call record: session id, user id, id lists, session type and message
 * type. isFromMe and support query the ChatSessionManager singleton each time they run, so their
 * answers follow the current login and config rather than anything stored here.
 */
package com.talnenia.directly.core.model;

import java.util.List;

import app.media.ChatSessionManager;

public class VideoCallModel {
    private int code;//当前通话对应状态
    private String nk;
    private String hdl;
    private List<Long> clt, uclt;//通话状态
    private String bid;//会话bid
    private long uid, vsId;
    private int vsType;
    private String uuid;
    private int t;//消息类型

    public int getMessageType() {
        return t;
    }

    public int getSessionType() {
        return vsType;
    }

    public String getSessionId() {
        return bid;
    }

    public long getVsId() {
        return vsId;
    }

    public String getUuid() {
        return uuid;
    }

    public int getCode() {
        return code;
    }

    public long getUserId() {
        return uid;
    }

    public String getNk() {
        return nk;
    }

    public List<Long> getConnectedList() {
        return clt;
    }

    public List<Long> getUnConnectedList() {
        return uclt;
    }

    /**
     * True when uid equals the logged-in user id; both are longs, so == compares values.
     */
    public boolean isFromMe() {
        return ChatSessionManager.getInstance().getLoginUserId() == uid;
    }

    /**
     * Needs both the standalone config flag and a vsType equal to one of four CallType values;
     * isGroupCall accepts only the two group ones.
     */
    public boolean support() {
        return ChatSessionManager.getInstance().getConfig().isStandalone() && (vsType == CallType.SINGLE_AUDIO.getValue()
                || vsType == CallType.SINGLE_VIDEO_CALL.getValue()
                || vsType == CallType.GROUP_AUDIO.getValue()
                || vsType == CallType.GROUP_VIDEO_CALL.getValue());

    }

    public boolean isGroupCall() {
        return vsType == CallType.GROUP_AUDIO.getValue() || vsType == CallType.GROUP_VIDEO_CALL.getValue();
    }
}
