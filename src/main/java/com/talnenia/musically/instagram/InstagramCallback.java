/*
 * Receives the bound Instagram username, or null when binding fails.
 */
package com.talnenia.musically.instagram;

public interface InstagramCallback {
    void onTokenReceived(String token);
}
