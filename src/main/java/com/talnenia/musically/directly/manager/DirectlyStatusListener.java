/*
 * Callbacks for a general refresh and for refreshing one named user.
 */
package com.talnenia.musically.directly.manager;

public interface DirectlyStatusListener {
    void onRefresh();
    void onRefreshUser(String userName);
}
