/*
 * Receives a typed result through onSuccess, or a Throwable through onFailure.
 */
package com.talnenia.lively.network.callback;

public interface ResultCallback<T>
{
  public void onSuccess(T result);

  public void onFailure(Throwable throwable);
}
