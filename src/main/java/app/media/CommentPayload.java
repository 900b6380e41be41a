/*
 * Reads a chat comment from an instant message payload, taking the text, the sender's handle,
 * relation flags, channel id and importance flag when the object is constructed. The message
 * counts as supported only when both the text and the handle are non-blank.
 */
package app.media;

public class CommentPayload extends MessagePayload {
    private String text;
    private String handle;
    private boolean bestFriend;
    private boolean followed;
    private boolean featured;
    private boolean goToBroadcast;
    private String channelId;
    private boolean important;

    public CommentPayload(InstantMessageData imData) {
        super(imData);
        loadFields();
    }

    private void loadFields() {
        text = getPayload().optString("text");
        handle = getPayload().optString("hdl");
        bestFriend = getPayload().optBoolean("bff");
        followed = getPayload().optBoolean("fol");
        featured = getPayload().optBoolean("feature");
        goToBroadcast = getPayload().optBoolean("gtb");
        // Only the channel id has an explicit default, so a payload without "cid" yields an empty
        // string.
        channelId = getPayload().optString("cid", "");
        important = getPayload().optBoolean("imp");
    }

    public String getText() {
        return text;
    }

    public String getHandle() {
        return handle;
    }

    public boolean isBestFriend() {
        return bestFriend;
    }

    public boolean isFollowed() {
        return followed;
    }

    public String getChannelId() {
        return channelId;
    }

    @Override
    public boolean isSupported() {
        // Both values must be non-blank: a payload with text but a blank "hdl" is unsupported.
        return StringUtils2.isNotBlank(text) && StringUtils2.isNotBlank(handle);
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean isGoToBroadcast() {
        return goToBroadcast;
    }

    public boolean isImportant() {
        return important;
    }
}
