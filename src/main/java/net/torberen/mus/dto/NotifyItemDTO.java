/*
 * Serializable request for one video notification: the video id, the user to notify and a
 * notification type. Both ids are nullable Longs, while notifyType is an int that reads 0 until
 * set.
 */
package net.torberen.mus.dto;

import java.io.Serializable;

/**
 * 需要获取的视频消息 class
 */
public class NotifyItemDTO implements Serializable {

    private Long musicalId;
    private Long notifyToUser;
    private int notifyType;

    public Long getMusicalId() {
        return musicalId;
    }

    public void setMusicalId(Long musicalId) {
        this.musicalId = musicalId;
    }

    public Long getNotifyToUser() {
        return notifyToUser;
    }

    public void setNotifyToUser(Long notifyToUser) {
        this.notifyToUser = notifyToUser;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }
}
