/*
 * Reads a user summary from a message payload: handle, count, image, follow and feature flags, a
 * go-to-broadcast flag and a channel id. The message is supported whenever the handle is
 * non-blank, whatever the other fields hold.
 */
package app.media;

public class UserSummary extends MessagePayload {
    private String handle = "";
    private long count = 0;
    private String image = "";
    private boolean followed;
    private boolean featured;
    private boolean goToBroadcast;
    private String channelId;

    public UserSummary(InstantMessageData imData) {
        super(imData);
        loadFields();
    }

    private void loadFields() {
        // The empty-string initializers for handle and image are replaced by optString's results
        // here; only the channel id gets an explicit "" default.
        handle = getPayload().optString("hdl");
        count = getPayload().optLong("count");
        followed = getPayload().optBoolean("fol");
        image = getPayload().optString("img");
        featured = getPayload().optBoolean("feature");
        goToBroadcast = getPayload().optBoolean("gtb");
        channelId = getPayload().optString("cid", "");
    }

    public String getHandle() {
        return handle;
    }

    public long getCount() {
        return count;
    }

    public boolean isFollowed() {
        return followed;
    }

    @Override
    public boolean isSupported() {
        // Only the handle matters; a summary with a count of 0 and no image is still supported.
        return StringUtils2.isNotBlank(handle);
    }

    public String getImage() {
        return image;
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean isGoToBroadcast() {
        return goToBroadcast;
    }

    public String getChannelId() {
        return channelId;
    }
}
