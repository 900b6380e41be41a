// Stand-in for google-http-client-android's AndroidHttp under the obfuscated name the caller uses: a() gives the platform's HTTP transport.
package com.google.api.client.a.a.a;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpTransport;

public final class a_2 {
    private a_2() {
    }

    public static HttpTransport a() {
        return AndroidHttp.newCompatibleTransport();
    }
}
