package app.media;

/**
 * A gift notice as shown in the message list: when it came, its title and text, and whether it
 * went through.
 */
public class GiftInfo {
    public long timestamp;
    public String title;
    public String message;
    public boolean success;
}
