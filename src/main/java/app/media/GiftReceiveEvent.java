package app.media;

/**
 * A coin drop arrived in the live room being watched.
 */
public class GiftReceiveEvent {
    private final GiftInfo gift;

    public GiftReceiveEvent(GiftInfo gift) {
        this.gift = gift;
    }

    public GiftInfo getGift() {
        return gift;
    }
}
