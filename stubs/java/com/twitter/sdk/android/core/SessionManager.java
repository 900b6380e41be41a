// Stand-in for Twitter Kit's SessionManager: holds the signed-in session. Sign-in is not available here, so no session is ever set.
package com.twitter.sdk.android.core;

public class SessionManager<T> {
    private T activeSession;

    /** The signed-in session, or null when nobody is signed in. */
    public T getActiveSession() {
        return activeSession;
    }
}
