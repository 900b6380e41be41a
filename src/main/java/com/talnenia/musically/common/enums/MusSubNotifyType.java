/*
 * Enumerates sub-notification kinds, each mapped to a fixed integer code from 1 to 6 that
 * getSubNotifyType returns.
 */
package com.talnenia.musically.common.enums;

public enum MusSubNotifyType {
    REMIND_ICON(1), REMIND_FULL_NAME(2), REMIND_DESC(3), REMIND_CONTACT(4), REMIND_FACEBOOK(5), REMIND_WEIBO(6);

    private int mSubNotifyType;

    MusSubNotifyType(int subNotifyType) {
        this.mSubNotifyType = subNotifyType;
    }

    /**
     * @return the subNotifyType
     */
    public int getSubNotifyType() {
        return mSubNotifyType;
    }

}
