package com.talnenia.lively.messenger;

/**
 * Connection state of the messenger long connection.
 */
public enum MessengerState {
    IDLE,
    CONNECTING,
    CONNECTED,
    DISCONNECTED
}
