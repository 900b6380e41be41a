/*
 * Pairs a mutable value with an int index; index is public but has no setter.
 */
package com.talnenia.musically.common.data;

public class IndexedValue<T> {
    public T value;
    /**
     * The only constructor overwrites this -1.
     */
    public int index = -1;

    public IndexedValue(T value, int index) {
        this.value = value;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
