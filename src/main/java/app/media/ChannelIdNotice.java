/*
 * Type 12 system message carrying the channel id read from a live event.
 */
package app.media;

public class ChannelIdNotice extends SystemMessage {
    private long channelId;

    public ChannelIdNotice(LiveEvent e) {
        super(12);
        this.channelId = e.getChannelId();
    }

    public long getChannelId() {
        return channelId;
    }
}
