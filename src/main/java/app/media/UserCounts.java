/*
 * Reads unread, like and gift counts from a message payload under the keys "un", "ln" and "gn".
 * Support depends only on the unread and like counts being non-negative. The gift count is read
 * but never checked.
 */
package app.media;

public class UserCounts extends MessagePayload {
    private long unreadCount = 0;
    private long likeCount = 0;
    private long giftCount = 0;


    public UserCounts(InstantMessageData imData) {
        super(imData);
        loadFields();
    }

    @Override
    public boolean isSupported() {
        // giftCount is not checked, so un=0, ln=0, gn=-5 is still supported, while un=-1 is not.
        return unreadCount >= 0 && likeCount >= 0;
    }

    private void loadFields() {
        unreadCount = getPayload().optLong("un");
        likeCount = getPayload().optLong("ln");
        giftCount = getPayload().optLong("gn");
    }

    public long getUnreadCount() {
        return unreadCount;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public long getGiftCount() {
        return giftCount;
    }
}
