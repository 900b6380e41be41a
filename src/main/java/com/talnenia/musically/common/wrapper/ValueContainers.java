/*
 * Groups two inner classes. Because neither is static, each needs an enclosing ValueContainers
 * instance to be constructed.
 */
package com.talnenia.musically.common.wrapper;

public class ValueContainers
{
  public class EmptyPlaceholder {} 
  
  public class ObjectIndexedValue extends IndexedValue<Object>
  {
    public ObjectIndexedValue(Object value, int index)
    {
      super(value, index);
    }
  }
}
