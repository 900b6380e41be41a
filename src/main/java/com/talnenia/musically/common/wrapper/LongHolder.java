/*
 * Holds a boxed Long, possibly null, which is set once and has no setter.
 */
package com.talnenia.musically.common.wrapper;

public class LongHolder
{
  private Long value;
  
  public LongHolder(Long value)
  {
    this.value = value;
  }
  
  public Long getValue()
  {
    return this.value;
  }
}
