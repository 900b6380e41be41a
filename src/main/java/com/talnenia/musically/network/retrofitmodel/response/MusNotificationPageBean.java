/*
 * Serializable page of notifications: a list of NotifyBean entries plus two paging values, a long
 * headReader and a loadMore flag. Each NotifyBean carries ids, int type codes, text, links and
 * times, and nests a NotifyToBean holding one user id and a NotifyByBean describing another user
 * through ids, display strings and relationship flags. No accessor validates or copies anything,
 * so callers see and share the exact objects stored.
 */
package com.talnenia.musically.network.retrofitmodel.response;

import java.io.Serializable;
import java.util.List;

public class MusNotificationPageBean implements Serializable {
    /**
     * Defaults to 0 when never set; nothing in this class reads or updates it apart from its own
     * getter and setter.
     */
    private long headReader;
    /**
     * Primitive, so a page built without setting it reports false rather than null.
     */
    private boolean loadMore;
    /**
     * Null until setContent is called; getContent returns this same reference, so edits made
     * through it change the page itself.
     */
    private List<NotifyBean> content;

    public long getHeadReader() {
        return headReader;
    }

    public void setHeadReader(long headReader) {
        this.headReader = headReader;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public List<NotifyBean> getContent() {
        return content;
    }

    public void setContent(List<NotifyBean> content) {
        this.content = content;
    }

    /**
     * One notification entry; every primitive field defaults to 0 or false and every String or
     * bean field to null, so for the primitive fields an absent value cannot be told apart from a
     * real 0 or false.
     */
    public static class NotifyBean implements Serializable {
        /**
         * Primitive long id, 0 until set.
         */
        private long notifyId;
        /**
         * notifyType and subNotifyType are raw int codes; nothing here checks them against any
         * fixed set of values or ties one to the other.
         */
        private int notifyType;
        private int subNotifyType;
        private NotifyToBean notifyTo;
        private NotifyByBean notifyBy;
        /**
         * refId is a long and refBid a String; they are set independently and neither is derived
         * from the other.
         */
        private long refId;
        private String refBid;
        private String subject;
        private String message;
        private String deviceMessage;
        private String refImgPath;
        private String url;
        /**
         * Held as a long, while insertTime below is a String; the two are separate fields and
         * nothing here converts between them.
         */
        private long notifyTime;
        /**
         * checked and priority are independent booleans; setting one never touches the other.
         */
        private boolean checked;
        private int regionCode;
        private boolean priority;
        private String insertTime;

        public long getNotifyId() {
            return notifyId;
        }

        public void setNotifyId(long notifyId) {
            this.notifyId = notifyId;
        }

        public int getNotifyType() {
            return notifyType;
        }

        public void setNotifyType(int notifyType) {
            this.notifyType = notifyType;
        }

        public int getSubNotifyType() {
            return subNotifyType;
        }

        public void setSubNotifyType(int subNotifyType) {
            this.subNotifyType = subNotifyType;
        }

        public NotifyToBean getNotifyTo() {
            return notifyTo;
        }

        public void setNotifyTo(NotifyToBean notifyTo) {
            this.notifyTo = notifyTo;
        }

        public NotifyByBean getNotifyBy() {
            return notifyBy;
        }

        public void setNotifyBy(NotifyByBean notifyBy) {
            this.notifyBy = notifyBy;
        }

        public long getRefId() {
            return refId;
        }

        public void setRefId(long refId) {
            this.refId = refId;
        }

        public String getRefBid() {
            return refBid;
        }

        public void setRefBid(String refBid) {
            this.refBid = refBid;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getDeviceMessage() {
            return deviceMessage;
        }

        public void setDeviceMessage(String deviceMessage) {
            this.deviceMessage = deviceMessage;
        }

        public String getRefImgPath() {
            return refImgPath;
        }

        public void setRefImgPath(String refImgPath) {
            this.refImgPath = refImgPath;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getNotifyTime() {
            return notifyTime;
        }

        public void setNotifyTime(long notifyTime) {
            this.notifyTime = notifyTime;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public int getRegionCode() {
            return regionCode;
        }

        public void setRegionCode(int regionCode) {
            this.regionCode = regionCode;
        }

        public boolean isPriority() {
            return priority;
        }

        public void setPriority(boolean priority) {
            this.priority = priority;
        }

        public String getInsertTime() {
            return insertTime;
        }

        public void setInsertTime(String insertTime) {
            this.insertTime = insertTime;
        }

        /**
         * Holds a single long user id and no other state.
         */
        public static class NotifyToBean implements Serializable {
            private long userId;

            public long getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }
        }

        /**
         * Second user record, with a long id, string identifiers and display fields, an int scope
         * and three independent booleans.
         */
        public static class NotifyByBean implements Serializable {

            private long userId;
            private String bid;
            private String icon;
            private String nickName;
            /**
             * Raw int with no range check; defaults to 0.
             */
            private int featuredScope;
            private String handle;
            /**
             * followed and following are kept as two separate flags, so both, either or neither
             * may be true; nothing here derives one from the other.
             */
            private boolean followed;
            private boolean following;
            private boolean secret;
            private String scm;


            public long getUserId() {
                return userId;
            }

            public void setUserId(long userId) {
                this.userId = userId;
            }

            public String getBid() {
                return bid;
            }

            public void setBid(String bid) {
                this.bid = bid;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public int getFeaturedScope() {
                return featuredScope;
            }

            public void setFeaturedScope(int featuredScope) {
                this.featuredScope = featuredScope;
            }

            public String getHandle() {
                return handle;
            }

            public void setHandle(String handle) {
                this.handle = handle;
            }

            public boolean isFollowed() {
                return followed;
            }

            public void setFollowed(boolean followed) {
                this.followed = followed;
            }

            public boolean isFollowing() {
                return following;
            }

            public void setFollowing(boolean following) {
                this.following = following;
            }

            public boolean isSecret() {
                return secret;
            }

            public void setSecret(boolean secret) {
                this.secret = secret;
            }

            public String getScm() {
                return scm;
            }

            public void setScm(String scm) {
                this.scm = scm;
            }
        }
    }
}
