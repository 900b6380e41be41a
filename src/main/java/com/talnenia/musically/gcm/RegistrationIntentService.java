/*
 * Fetches the GCM token for the app id and registers it with the server when it was never
 * confirmed as sent, the build changed, or a refresh was requested. It then subscribes the token
 * to the topics and always broadcasts registrationComplete locally, even after a failure. State is
 * shared through default SharedPreferences: gcmToken holds the last token. sentTokenToServer and
 * tokensendbuildnum are set together only when the server confirms the bind, and any failure
 * clears sentTokenToServer so the next run sends again.
 */
package com.talnenia.musically.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.talnenia.musically.common.config.AppConfig;
import com.talnenia.musically.common.utils.ContextUtils;
import app.media.AndroidIdUtils;
import com.talnenia.musically.musservice.api.UserApi;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.StatisticFlags;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;

import java.io.IOException;
import java.util.UUID;

import net.torberen.mus.dto.ResponseDTO;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    /**
     * Each name is subscribed as "/topics/" plus the name.
     */
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // Locks on the TAG string, so threads in this process that lock the same object cannot
            // interleave token fetch, registration and subscription.
            synchronized (TAG) {
                InstanceID instanceID = InstanceID.getInstance(this);
                boolean isRefresh = intent.getBooleanExtra("IsRefresh", false);
                // A blocking call; an IOException here skips registration and subscription and
                // lands in the catch below.
                String token = instanceID.getToken(AppConfig.getAppId(),
                        "GCM", null);
                Log.i(TAG, "GCM Registration Token received");

                //check token send status

                boolean sentToken = sharedPreferences.getBoolean("sentTokenToServer", false);
                int lastBuildNum = sharedPreferences.getInt("tokensendbuildnum", 0);

                // Example: sentTokenToServer true but tokensendbuildnum 41 while the version code
                // is 42, so the token is sent again after an upgrade.
                if (!sentToken || lastBuildNum != AppConfig.getVersionCode()) {
                    registerTokenWithServer(token);
                }

                // A refresh registers regardless of the stored flag and build number.
                if (isRefresh) {
                    registerTokenWithServer(token);
                }

                // Subscribe to topic channels
                subscribeTopics(token);
            }

        } catch (Exception e) {
            // Any failure clears the flag so the next run sends the token again.
            Log.d(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
        // Sent after success and after failure alike.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * Returns true as soon as the upstream message is handed to GCM, before the server's bind
     * result is known. Without a logged-in user nothing is sent and it returns false.
     */
    private boolean registerTokenWithServer(String token) throws IOException {
        boolean tokenRegister = false;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The token is stored before the user check, so it is saved even when no user is logged
        // in.
        sharedPreferences.edit().putString("gcmToken", token).apply();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        Bundle extras = new Bundle();
        Long userId = ContextUtils.getLoginUserId();
        if (userId == null) {
            Log.d(TAG, "No user id found ignore register ");
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        } else {
            extras.putString("action", "REGISTER");
            extras.putString("token", token);
            extras.putString("userId", userId.toString());
            extras.putString("appVersion", AppConfig.getAppChannel());
            extras.putString("device", Build.MANUFACTURER + " " + Build.MODEL);
            extras.putString("macAddr", AndroidIdUtils.getAndroidId(this));
            extras.putString("language", ContextUtils.getLanguageCode());
            extras.putString("country", ContextUtils.getCountryCode());

            // Upstream message to the app id's GCM address with a random UUID as message id and a
            // time-to-live of 60*60*24*28 = 2,419,200 seconds.
            gcm.send(AppConfig.getAppId() + "@com.talnenia.musically.gcm.googleapis.com", UUID
                    .randomUUID().toString(), 60 * 60 * 24 * 28, extras);
            tokenRegister = true;
            // Bind result arrives asynchronously. Failure clears the flag and reports the error
            // code and message. Success reports it, then sets the flag and stores the current
            // version code, so later runs skip registration until a new build or a refresh.
            UserApi.bindDevice(token, new ResultCallback<ResponseDTO<String>>() {
                @Override
                public void onResult(ResponseDTO<String> result) {
                    SharedPreferences sharedPreferences = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());
                    if (!result.isSuccess()) {
                        sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
                        new SSystemEvent("SYS_RESPONSE", "TOKEN_REGISTER").putData("is_success", StatisticFlags.DISABLED).putData("reason", "ErrorCode:" + result.getErrorCode() + ", ErrorMsg:" + result.getErrorMsg()).send();
                    } else {
                        new SSystemEvent("SYS_RESPONSE", "TOKEN_REGISTER").putData("is_success", StatisticFlags.ENABLED).send();
                        sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
                        sharedPreferences.edit().putInt("tokensendbuildnum", AppConfig.getVersionCode
                                ()).apply();
                    }
                }
            }, new ErrorCallback() {
                @Override
                public void onRequestError(Exception e) {
                    // A request error is reported with the exception message and clears the flag,
                    // the same as a failed result.
                    new SSystemEvent("SYS_RESPONSE", "TOKEN_REGISTER").putData("is_success", StatisticFlags.DISABLED).putData("reason", "exception:" + e.getMessage()).send();
                    e.printStackTrace();
                    SharedPreferences sharedPreferences = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());
                    sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
                }
            });
        }

        return tokenRegister;

    }

    /**
     * Subscribes the token to every topic in TOPICS.
     *
     * @param token GCM token
     */
    private void subscribeTopics(String token) throws IOException {
        // An IOException from subscribe ends the loop and reaches the catch in onHandleIntent,
        // which clears sentTokenToServer.
        for (String topic : TOPICS) {
            GcmPubSub pubSub = GcmPubSub.getInstance(this);
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
