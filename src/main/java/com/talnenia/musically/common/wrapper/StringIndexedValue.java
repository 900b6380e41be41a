/*
 * An IndexedValue fixed to String values that adds no behaviour of its own.
 */
package com.talnenia.musically.common.wrapper;

public class StringIndexedValue extends IndexedValue<String>
{
  public StringIndexedValue(String value, int index)
  {
    super(value, index);
  }
}
