/*
 * Immutable event that carries one int, set at construction and read back through getValue.
 */
package app.media;

public class ScrollToTopEvent {

    private int value;

    public ScrollToTopEvent(int initialValue)
    {
        this.value = initialValue;
    }

    public int getValue()
    {
        return value;
    }
}
