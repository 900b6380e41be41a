/*
 * Wraps one boolean that is set at construction and has no setter.
 */
package com.talnenia.musically.common.wrapper;

public class BooleanHolder
{
  private boolean flag;
  
  public BooleanHolder(boolean flag)
  {
    this.flag = flag;
  }
  
  public boolean getFlag()
  {
    return this.flag;
  }
}
