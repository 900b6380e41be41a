// Stand-in for the OpenTok v3 engine's subscriber (com.opentok.android.v3, the native engine under
// the served opentok-android-sdk 2.15.3, which no registry serves): only the failure the served
// SDK's Session catches when it subscribes; with no engine nothing is received.
package com.opentok.android.v3;

public class Subscriber {

    private Subscriber() {
    }

    public static class SubscriberException extends Exception {
        public SubscriberException(String message) {
            super(message);
        }
    }
}
