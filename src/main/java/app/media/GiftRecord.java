/*
 * Pairs a record id with a text label; both are set once.
 */
package app.media;

public class GiftRecord {
    private long recordId;
    private String label;

    public GiftRecord(long recordId, String label) {
        this.recordId = recordId;
        this.label = label;
    }
}
