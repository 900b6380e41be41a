// Stand-in for Play services' GoogleCloudMessaging: GCM is not available, so sending fails.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class GoogleCloudMessaging {
    private static final GoogleCloudMessaging INSTANCE = new GoogleCloudMessaging();

    public static GoogleCloudMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public void send(String to, String msgId, long timeToLive, Bundle data) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
