// Stand-in for the OpenTok v3 engine's session (com.opentok.android.v3, the native engine under the
// served opentok-android-sdk 2.15.3, which no registry serves): the served SDK's Session builds one
// and hands it the token; with no engine nothing connects, so connect answers that the connection
// failed, which the served SDK reports to the app's session listener.
package com.opentok.android.v3;

import android.content.Context;

import java.net.URL;
import java.util.List;

public class Session {

    /** OpenTok's code of a connection that failed (the served SDK's ErrorCode.ConnectionFailed). */
    private static final int CONNECTION_FAILED = 1006;

    private Session() {
    }

    public void connect(String token) throws SessionException {
        throw new SessionException("no video engine on this device", CONNECTION_FAILED);
    }

    public void disconnect() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public interface SessionListener {
    }

    public interface ReconnectionListener {
    }

    public interface SignalListener {
    }

    public interface ConnectionListener {
    }

    public interface StreamPropertiesListener {
    }

    public interface ArchiveListener {
    }

    public static class SessionException extends Exception {
        private final int errorCode;

        public SessionException(String message, int errorCode) {
            super(message);
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    public static class Builder {

        public enum TransportPolicy {
            All, Relay
        }

        public enum IncludeServers {
            Custom, All
        }

        public static class IceServer {
            public IceServer(String url, String user, String credential) {
            }
        }

        public Builder(Context context, String apiKey, String sessionId) {
        }

        public Builder setSessionListener(SessionListener listener) {
            return this;
        }

        public Builder setReconnectionListener(ReconnectionListener listener) {
            return this;
        }

        public Builder setConnectionListener(ConnectionListener listener) {
            return this;
        }

        public Builder setSignalListener(SignalListener listener) {
            return this;
        }

        public Builder setStreamListener(StreamPropertiesListener listener) {
            return this;
        }

        public Builder setArchiveListener(ArchiveListener listener) {
            return this;
        }

        public Builder connectionEventsSuppressed(Boolean suppressed) {
            return this;
        }

        public Builder setApiUrl(URL url) {
            return this;
        }

        public Builder setIceRouting(TransportPolicy policy) {
            return this;
        }

        public Builder setCustomIceServers(List<IceServer> servers, IncludeServers include) {
            return this;
        }

        public Builder setIpWhitelist(boolean ipWhitelist) {
            return this;
        }

        public Session build() {
            return new Session();
        }
    }
}
