package com.talnenia.lively.network.b;

/**
 * Result callback: onSuccess receives the typed value, onFailure the error.
 */
public abstract interface a_2<T>
{
  public abstract void onSuccess(T paramT);

  public abstract void onFailure(Throwable paramThrowable);
}
