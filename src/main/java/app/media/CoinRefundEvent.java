package app.media;

/**
 * The refund of a coin drop packet that was not fully grabbed: how many grabbed it, the coins
 * given back, the packet and the user who sent it.
 */
public class CoinRefundEvent {
    public long grabCount;
    public long refundAmount;
    public long packetId;
    public long userId;

    public CoinRefundEvent(long grabCount, long refundAmount, long packetId, long userId) {
        this.grabCount = grabCount;
        this.refundAmount = refundAmount;
        this.packetId = packetId;
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "CoinRefundEvent{grabCount=" + grabCount + ", refundAmount=" + refundAmount
                + ", packetId=" + packetId + ", userId=" + userId + "}";
    }
}
