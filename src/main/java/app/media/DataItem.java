/*
 * Pairs one list value with the view type that the adapter reports for its position.
 */
package app.media;

/**
 * Data sources for SectionedAdapter
 */
public class DataItem<T> {

    private T value;
    private int viewType = 0;
    private Integer spareId = null;

    public DataItem() {
        // The no-argument form casts an empty String to T, so getValue returns a String whatever T
        // is.
        this.value = (T) "";
    }

    public DataItem(T value, int viewType) {
        this.value = value;
        this.viewType = viewType;
    }

    public T getValue() {
        return value;
    }

    public int getViewType() {
        return viewType;
    }
}
