package app.media;

/**
 * One ad that a feed can place: its id, what it shows, and whether it can be shown. An item is
 * ready while it holds a loaded ad, which has a non-zero id.
 */
public abstract class AdItem {
    /**
     * Timeout in ms of the item's last load request; 0 means the ad was loaded synchronously.
     */
    protected long slotId;

    public abstract int getId();

    public abstract boolean hasVideo();

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getIconUrl();

    public abstract int getCtaType();

    public boolean isReady() {
        return getId() != 0;
    }
}
