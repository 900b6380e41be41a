package app.media;

/**
 * A list item with its section type and, optionally, a view type position. Two wrappers are
 * equal when they wrap equal values, so a fresh wrapper finds the stored one of the same value.
 */
public class ItemWrapper<T> {
    private final T value;
    private final int type;
    private Integer position;

    public ItemWrapper(T value, int type) {
        this.value = value;
        this.type = type;
    }

    public ItemWrapper(T value, int type, Integer position) {
        this(value, type);
        this.position = position;
    }

    public T getValue() {
        return value;
    }

    public int getType() {
        return type;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ItemWrapper)) return false;
        Object other = ((ItemWrapper) o).value;
        return value == null ? other == null : value.equals(other);
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }
}
