/*
 * Mutable value plus an int position tag set by the constructor; setValue lets pipeline stages
 * replace the value in place.
 */
package app.media;

public class ValueHolder<T> {
    public T value;
    public int position = -1;
    public ValueHolder(T value, int position) {
        this.value = value;
        this.position = position;
    }
    public void setValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return this.value;
    }
}
