/*
 * Wraps a single long set at construction; it has no setter.
 */
package app.media;

public class LongValueHolder {
    private long value;

    public LongValueHolder(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
