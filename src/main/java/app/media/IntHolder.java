/*
 * Wraps one int, set in the constructor and only ever read back.
 */
package app.media;

public class IntHolder {
    private int value;
    public IntHolder(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }
}
