/*
 * Wraps one item's data with the view type and optional span size that an adapter reads.
 */
package app.media;

public class ItemData<T> {
    private T data;
    private int viewType = 0;
    /**
     * Null unless the three-argument constructor set it.
     */
    private Integer spanSize = null;

    public ItemData() {
        // viewType stays 0 and spanSize stays null.
        this.data = (T) "";
    }

    public ItemData(T data, int viewType) {
        this.data = data;
        this.viewType = viewType;
    }

    public ItemData(T data, int viewType, int spanSize) {
        this.data = data;
        this.viewType = viewType;
        this.spanSize = spanSize;
    }

    public T getData() {
        return data;
    }

    public int getViewType() {
        return viewType;
    }

    public Integer getSpanSize() {
        return spanSize;
    }
}
