/*
 * Callback contract for connection events: a refresh signal, or an error with a reason string.
 */
package com.talnenia.musically.directly.manager;

public interface ConnectionListener {

    void onRefresh();

    void onError(String reason);

}
