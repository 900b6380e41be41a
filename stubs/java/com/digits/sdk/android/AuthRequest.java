// Stand-in for the Digits SDK's AuthRequest and its builder.
package com.digits.sdk.android;

public class AuthRequest {
    final AuthCallback callback;

    AuthRequest(AuthCallback callback) {
        this.callback = callback;
    }

    public static class Builder {
        private AuthCallback callback;

        public Builder withAuthCallback(AuthCallback callback) {
            this.callback = callback;
            return this;
        }

        public AuthRequest build() {
            return new AuthRequest(callback);
        }
    }
}
