/*
 * Immutable wrapper around a Long that may be null.
 */
package app.media;

public class LongHolder {

    private Long value;

    public LongHolder(Long value) {
        this.value = value;
    }

    public Long getValue() {
        return this.value;
    }
}
