// Stand-in for the OpenTok v3 engine's publisher (com.opentok.android.v3, the native engine under
// the served opentok-android-sdk 2.15.3, which no registry serves): only the failure the served
// SDK's Session catches when it publishes; with no engine nothing is published.
package com.opentok.android.v3;

public class Publisher {

    private Publisher() {
    }

    public static class PublisherException extends Exception {
        public PublisherException(String message) {
            super(message);
        }
    }
}
