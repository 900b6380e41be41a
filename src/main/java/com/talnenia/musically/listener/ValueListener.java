/*
 * Callbacks delivering either a boolean flag or a string value.
 */
package com.talnenia.musically.listener;

public interface ValueListener {
    void onFlag(boolean notNeedLogin);

    void onValue(String value);
}
