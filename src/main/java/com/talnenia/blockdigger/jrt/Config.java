/*
 * Holds no state; its constructor takes an Android Context and ignores it.
 */
package com.talnenia.blockdigger.jrt;

import android.content.Context;

public class Config {

  public Config(Context ctx) {
  }

}
