/*
 * Receives either a string result or a boolean result through separate methods.
 */
package com.talnenia.musically.callback;

public interface ResultCallback {
  void onStringReceived(String s);

  void onBooleanReceived(boolean aBoolean);
}
