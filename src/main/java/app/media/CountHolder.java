/*
 * Read-only holder for one long count, fixed at construction.
 */
package app.media;

public class CountHolder{
    private long value;

    public CountHolder(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
