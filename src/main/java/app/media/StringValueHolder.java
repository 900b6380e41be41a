/*
 * Wraps a single String set at construction; it has no setter.
 */
package app.media;

public class StringValueHolder {
    private String value;

    public StringValueHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
