/*
 * Reads and advances message and group sequence counters kept in CursorPreferences, through a
 * lazily created singleton. Each getter or setter touches exactly one stored cursor, and some
 * pairs must be read by the cursor they touch. For example, getLocalMsgId reads the server read
 * cursor, while setLocalMsgId and getMaxMsgId use the local message cursor.
 */
package com.talnenia.chatsdk.chat.manager;

import app.media.CursorPreferences;

/**
 * 本地消息id 消息
 */
public class ChatSequenceManager {

    private ChatSequenceManager() {

    }

    private static class Holder {
        private static final ChatSequenceManager INSTANCE = new ChatSequenceManager();
    }

    public static ChatSequenceManager getInstance() {
        return ChatSequenceManager.Holder.INSTANCE;
    }

    public void reset() {
    }

    public long getSyncCursor() {
        return CursorPreferences.getInstance().getServerBaseCursor();
    }

    public void setSyncCursor(long latestMsgId) {
        CursorPreferences.getInstance().setServerBaseCursor(latestMsgId);
    }

    public void setSyncTarget(long latestMsgId) {
        CursorPreferences.getInstance().setServerReadCursor(latestMsgId);
    }


    public long getLocalMsgId() {
        return CursorPreferences.getInstance().getServerReadCursor();
    }

    public void setLocalMsgId(long localId) {
        CursorPreferences.getInstance().setLocalMessageCursor(localId);
    }

    //获取当前生成的MsgId
    public long nextLocalMsgId() {
        // Takes the larger of the local message cursor and the sync cursor, adds one, and stores
        // the result as the local message cursor. Local 10 and sync 7 give 11, then 12; sync 20
        // gives 21.
        long high = getMaxMsgId();
        long current = getSyncCursor();
        long next;
        if (high > current) {
            next = high + 1;
        } else {
            next = current + 1;
        }
        setLocalMsgId(next);
        return next;
    }

    public long getMaxMsgId() {
        return CursorPreferences.getInstance().getLocalMessageCursor();
    }

    public void updateMaxMsgId(long seq) {
        long max = getRemoteSeq();
        // The group message cursor never moves back; an equal seq is written again.
        if (max <= seq) {
            CursorPreferences.getInstance().setGroupMessageCursor(seq);
        }
    }

    public long getRemoteSeq() {
        return CursorPreferences.getInstance().getGroupMessageCursor();
    }

    public void updateRemoteSeq(long seq) {
        long remotePendingSeq = getPendingSeq();
        // The group read cursor only rises, strictly; an equal seq is skipped.
        if (seq > remotePendingSeq) {
            CursorPreferences.getInstance().setGroupReadCursor(seq);
        }
    }

    public long getPendingSeq() {
        return CursorPreferences.getInstance().getGroupReadCursor();
    }

    public void setPendingSeq(long seq) {
        CursorPreferences.getInstance().setGroupMessageCreateCursor(seq);
    }

    public long getRemoteMaxSeq() {
        return CursorPreferences.getInstance().getGroupMessageCreateCursor();
    }

    //获取下一个 seq
    public long nextPendingSeq() {
        // Same pattern for groups: a group message cursor of 5 and a create cursor of 3 give 6,
        // which is stored in the create cursor.
        long itemSeq = getRemoteSeq();
        long pendingSeq = getRemoteMaxSeq();

        long next;
        if (pendingSeq > itemSeq) {
            next = pendingSeq + 1;
        } else {
            next = itemSeq + 1;
        }
        setPendingSeq(next);
        return next;
    }
}
