/*
 * Pairs a value with an integer position. Only the value has a setter, though both fields are
 * public.
 */
package com.talnenia.musically.common.wrapper;

public class IndexedValue<T>
{
  public T value;
  public int index = -1;

  public IndexedValue(T value, int index) {
    this.value = value;
    this.index = index;
  }

  public int getIndex() {
    return this.index;
  }

  public void setValue(T value) {
    this.value = value;
  }

  public T getValue() {
    return this.value;
  }
}
