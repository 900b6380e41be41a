// Stand-in for the Alibaba Cloud mobile push SDK, which no registry serves: no push channel exists
// here, so no message ever arrives. Registering gives this install a device id of its own, made once
// and kept in the app's preferences; the app binds that id to its account on its own server.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class PushClient {
    private static PushClient instance;

    private final SharedPreferences prefs;

    private PushClient(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("push_client", Context.MODE_PRIVATE);
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    /** Registers this install and returns its device id, the same one on every later call. */
    public synchronized String register() {
        String deviceId = prefs.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }
}
