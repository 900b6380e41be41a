/*
 * Read-only holder for one long total, fixed at construction.
 */
package app.media;

public class TotalHolder{
    private long value;

    public TotalHolder(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
