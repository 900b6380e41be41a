// Stand-in for the YouTube Data API client (obfuscated name com.google.api.a.a.a): the API is not reachable here, so executing a request fails with an IOException.
package com.google.api.a.a;

import com.google.api.a.a.a.h;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

import java.io.IOException;

public class a_2 {
    private final String applicationName;

    a_2(String applicationName) {
        this.applicationName = applicationName;
    }

    /** The channels resource. */
    public Channels h() {
        return new Channels();
    }

    public class Channels {
        /** Lists channels with the given parts. */
        public List a(String part) {
            return new List(part);
        }

        public class List {
            private final String part;
            private boolean mine;

            List(String part) {
                this.part = part;
            }

            /** Restricts the list to the signed-in user's channels. */
            public List a(boolean mine) {
                this.mine = mine;
                return this;
            }

            /** Executes the request. */
            public h e() throws IOException {
                throw new IOException("YouTube Data API not available (" + applicationName + ")");
            }
        }
    }

    /** Builder of the client (obfuscated name a). */
    public static class a_3 {
        private String applicationName;

        public a_3(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer initializer) {
        }

        public a_3 i(String applicationName) {
            this.applicationName = applicationName;
            return this;
        }

        public a_2 a() {
            return new a_2(applicationName);
        }
    }
}
