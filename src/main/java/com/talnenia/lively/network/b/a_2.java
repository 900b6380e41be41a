package com.talnenia.lively.network.b;

/**
 * Result callback: onSuccess receives the typed value, onFailure the error.
 */
public interface a_2<T>
{
  public void onSuccess(T result);

  public void onFailure(Throwable throwable);
}
