package com.talnenia.directly.core.logicmodel;

import android.util.LongSparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.media.ChatSessionManager;
import app.media.StringUtils2;

public class Conversation implements Serializable{

    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_GROUP = 2;

    /**
     * Unused in the code shown. The unset value for lastUpdateTime is 0, not this constant.
     */
    public static final int TIME_INIT_CREATE = -1;

    public static final int LOCAL_STATUS_DEFAULT = 0;
    public static final int LOCAL_STATUS_MENTION = 1;

    private int sessionType;
    private String sessionId;
    private List<User> members;
    private List<Long> memberIds;
    private String token;
    private int isFriend;
    private long unReadMsgCount;
    private Message lastMessage;
    private Message firstUnreadMessage;
    private String sessionTitle;
    private String sessionIcon;
    private long lastUpdateTime;
    /**
     * Starts at 1. Only 0 counts as banned in isNotificationBanned.
     */
    private int sessionNotify = 1;
    private int top;
    private int localStatus;
    private String draft;
    private LongSparseArray<String> mUserNicknameArray;

    /**
     * Package-private, so outside code gets instances through ConvertUtils.
     */
    Conversation(){
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    /**
     * A non-null message also moves lastUpdateTime to its send time. A null message leaves the
     * time as it was.
     */
    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
        if (lastMessage!=null){
            this.lastUpdateTime = lastMessage.getSendTime();
        }
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * In standalone config every conversation counts as a friend, whatever the stored flag is.
     */
    public boolean isFriend() {
        return isFriend==1 || ChatSessionManager.getInstance().getConfig().isStandalone();
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public void setMemberIds(List<Long> memberIds){
        this.memberIds = memberIds;
    }

    public List<Long> getMemberIds(){
        // When unset, each call returns a new empty list, so anything added to it is lost.
        return memberIds!=null?memberIds:new ArrayList<Long>();
    }

    public long getUnReadMsgCount() {
        return unReadMsgCount;
    }

    public void setUnReadMsgCount(long unReadMsgCount) {
        this.unReadMsgCount = unReadMsgCount;
    }

    /**
     * A group uses its stored title. A single session with exactly one member uses that user's
     * nickname when the user is known, and the stored title otherwise.
     */
    public String getSessionTitle() {
        if (sessionType == TYPE_GROUP){
            return sessionTitle;
        }else if (memberIds!=null && memberIds.size()==1){
            long userId = memberIds.get(0);
            User u = ChatSessionManager.getInstance().getUser(Long.valueOf(userId));
            if (u!=null){
                return u.getNickName();
            }
        }
        return sessionTitle;
    }

    void setSessionTitle(String sessionTitle) {
        this.sessionTitle = sessionTitle;
    }

    public String getSessionIcon() {
        // Only single sessions go through User.getDisplayIcon. getRealSessionIcon always returns
        // the raw value.
        return sessionType == TYPE_SINGLE?User.getDisplayIcon(sessionIcon):sessionIcon;
    }

    public String getRealSessionIcon(){
        return sessionIcon;
    }

    void setSessionIcon(String sessionIcon) {
        this.sessionIcon = sessionIcon;
    }

    public List<User> getMembers() {
        return members;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getLocalStatus() {
        return localStatus;
    }

    public void setLocalStatus(int localStatus) {
        this.localStatus = localStatus;
    }

    public void setMembers(List<User> members) {
        this.members = members;
    }

    public int getSessionNotify() {
        return sessionNotify;
    }

    public void setSessionNotify(int status) {
        this.sessionNotify = status;
    }

    public boolean isNotificationBanned(){
        return sessionNotify == 0;
    }

    public boolean isStickyTop(){
        return top == 1;
    }

    public void setStickyTop(int status) {
        this.top = status;
    }

    public void setUserNicknameArray(LongSparseArray<String> longSparseArray){
        this.mUserNicknameArray = longSparseArray;
    }

    /**
     * Returns the passed nickname when there are no group nicknames or none for this user.
     */
    public String getUserNicknameInGroup(long mUserId,String nickname){
        if (this.mUserNicknameArray == null || this.mUserNicknameArray.size()==0){
            return nickname;
        }
        return this.mUserNicknameArray.get(mUserId,nickname);
    }

    public Message getFirstUnreadMessage() {
        return firstUnreadMessage;
    }

    public void setFirstUnreadMessage(Message firstUnreadMessage) {
        this.firstUnreadMessage = firstUnreadMessage;
    }

    /**
     * Returns -1 unless this is a single session with exactly one member id.
     */
    public long getSingleOwnerId(){
        if (sessionType == TYPE_SINGLE && memberIds!=null && memberIds.size()==1){
            return memberIds.get(0);
        }
        return -1L;
    }

    @Override
    public String toString() {
        return "Conversation{" +
                "sessionType=" + sessionType +
                ", sessionId='" + sessionId + '\'' +
                ", members=" + members +
                ", memberIds=" + memberIds +
                ", token='" + token + '\'' +
                ", isFriend=" + isFriend +
                ", unReadMsgCount=" + unReadMsgCount +
                ", lastMessage=" + lastMessage +
                ", firstUnreadMessage=" + firstUnreadMessage +
                ", sessionTitle='" + sessionTitle + '\'' +
                ", sessionIcon='" + sessionIcon + '\'' +
                ", lastUpdateTime=" + lastUpdateTime +
                ", sessionNotify=" + sessionNotify +
                ", stickyTop=" + top +
                ", localStatus=" + localStatus +
                ", draft='" + draft + '\'' +
                '}';
    }

    /**
     * Equality is by toString output, so every listed field, including members and the messages,
     * must print the same. mUserNicknameArray is not printed and does not affect equality.
     */
    @Override
    public boolean equals(Object o) {
        return StringUtils2.isEqual(toString(),o.toString());
    }
}
