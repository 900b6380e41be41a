package app.media;

/**
 * A coin drop (a packet of coins a user drops in a live room) as the room gets it and the message
 * list shows it: who dropped it and when, its title and text, whether it went through, and the
 * packet to grab.
 */
public class GiftInfo implements Cloneable {
    public long timestamp;
    public String title;
    public String message;
    public boolean success;
    public long packetId;

    public GiftInfo copy() throws CloneNotSupportedException {
        return (GiftInfo) clone();
    }
}
