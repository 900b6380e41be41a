/*
 * Wraps a single long set at construction, read only through getValue.
 */
package app.media;

public class TimestampHolder {
    private long value;

    public TimestampHolder(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
