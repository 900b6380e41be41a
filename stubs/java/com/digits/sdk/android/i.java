// Stand-in for the Digits SDK's DigitsAuthConfig (obfuscated name i) and its builder a_2.
package com.digits.sdk.android;

public class i {
    final g callback;
    final String phoneNumber;

    i(g callback, String phoneNumber) {
        this.callback = callback;
        this.phoneNumber = phoneNumber;
    }

    public static class a_2 {
        private g callback;
        private String phoneNumber;

        public a_2 a(g callback) {
            this.callback = callback;
            return this;
        }

        public a_2 a(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public i a() {
            return new i(callback, phoneNumber);
        }
    }
}
