/*
 * Starts device registration and withdraws the stored push token. registerGcmService passes the
 * navigate result's base URL and path to RegistrationIntentService, which uses them as the host
 * and path of the server-side device bind. getGcmToken reads the token that service saved under
 * "gcmToken" and, when one exists, sends an upstream UNREGISTER message for it. It then clears
 * "sentTokenToServer", so the next registration pass sends the token again.
 */
package com.talnenia.musically.gcmpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.talnenia.musically.network.navigate.BaseNavigateResult;

import java.io.IOException;
import java.util.UUID;

import app.media.AppHostConfig;
import app.media.AppGlobals;
import app.media.GcmService;
import app.media.StringUtils2;

public class GcmPushPluginProfile implements GcmService {


    @Override
    public void registerGcmService(Context context, BaseNavigateResult navigate) {
        Intent intent = new Intent(context, RegistrationIntentService.class);
        intent.setAction("REGISTER");
        intent.putExtra("bind_device_host", navigate.getBaseUrl());
        intent.putExtra("bind_device_url", navigate.getPath());
        context.startService(intent);
    }

    @Override
    public String getGcmToken() {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(AppGlobals.getContext());
        String token = null;
        try {
            SharedPreferences pref;
            pref = PreferenceManager.getDefaultSharedPreferences(AppGlobals.getContext());
            // The default is an empty string, so with nothing stored the method sends nothing and
            // returns "".
            token = pref.getString("gcmToken", "");
            if (StringUtils2.isNotBlank(token)) {
                Bundle data = new Bundle();
                data.putString("token", token);
                data.putString("action", "UNREGISTER");
                final String msgId = UUID.randomUUID().toString();
                // The third argument is the time-to-live in seconds; 2419200 s is 28 days.
                gcm.send((AppHostConfig.getGcmSenderId()) + "@com.talnenia.musically.gcm.googleapis.com", msgId,
                        2419200L, data);
            }
            // The flag is cleared even when no token was stored. An IOException from send skips
            // this line, but the token already read is still returned.
            pref.edit().putBoolean("sentTokenToServer", false).apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return token;
    }

}
