package app.media;

/**
 * Holds an int set once in the constructor. Having no setter, it never changes.
 */
public class CountHolder2 {

    private int value;

    public CountHolder2(int initialValue)
    {
        this.value = initialValue;
    }

    public int getValue()
    {
        return value;
    }
}
