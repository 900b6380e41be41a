/*
 * Fetches the GCM token on a background worker, registers it upstream and with the app server, and
 * subscribes it to topics. Each intent runs onHandleIntent, which gets the token and calls
 * registerGcmToken when the stored flags show the token was not delivered for this build, or when
 * the intent marks a refresh. registerGcmToken sends an upstream REGISTER message and then calls
 * bindDeviceOnServer, whose asynchronous callback records the outcome. Default shared preferences
 * hold the state under "gcmToken", "sentTokenToServer" and "tokensendbuildnum".
 */
package com.talnenia.musically.gcmpush;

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
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.vo.BindDeviceVo;

import java.io.IOException;
import java.util.UUID;

import app.media.AppHostConfig;
import app.media.AppGlobals;
import app.media.RetrofitApiClient;
import app.media.ClickPosition;
import app.media.AndroidIdUtils;
import app.media.SimpleSubscriber;
import app.media.StringUtils2;

import rx.android.schedulers.AndroidSchedulers;

public class RegistrationIntentService extends IntentService {

    /**
     * Topic names appended to "/topics/" by subscribeTopics; the token is subscribed to every
     * entry.
     */
    private static final String[] topics = {"global"};
    /**
     * Host and path for the server bind, taken from the current intent's extras.
     */
    private String bindDeviceUrl;
    private String bindDeviceHost;

    public RegistrationIntentService() {
        // The name given to IntentService labels its worker thread.
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // Locks on an interned string literal, which is the same object for every instance in
            // the process, so two passes never fetch and register at the same time.
            synchronized ("RegIntentService") {
                InstanceID instanceID = InstanceID.getInstance(this);
                boolean refresh = intent.getBooleanExtra("IsRefresh", false);
                // Reassigned on every intent. An intent without these extras leaves them null,
                // which makes bindDeviceOnServer skip the server bind.
                bindDeviceUrl = intent.getStringExtra("bind_device_url");
                bindDeviceHost = intent.getStringExtra("bind_device_host");

                // getToken blocks on network I/O. That is allowed here because onHandleIntent runs
                // on the IntentService worker thread.
                String token = instanceID.getToken((AppHostConfig.getGcmSenderId()), "GCM", null);

                Log.i("RegIntentService", "GCM Registration Token received");
                boolean XmppTokenSent = sharedPreferences.getBoolean("sentTokenToServer", false);
                int sendTokenBuildNumber = sharedPreferences.getInt("tokensendbuildnum", 0);
                // Registers when the server never confirmed the token or confirmed it under
                // another build. For example, a stored build of 0 (nothing saved yet) against a
                // current version code of 100 triggers registration.
                if (!XmppTokenSent || sendTokenBuildNumber != AppHostConfig.getVersionCode()) {
                    registerGcmToken(token);
                }
                // A token refresh forces registration regardless of the stored flags.
                if (refresh) {
                    registerGcmToken(token);
                }
                subscribeTopics(token);
            }
        } catch (Exception e) {
            // Any failure clears the flag so the next pass registers again. This includes a failed
            // topic subscription after a successful send.
            Log.d("RegIntentService", "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
        // Sent in both outcomes, so listeners learn only that the pass ended, not whether it
        // worked.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * Returns false without sending when there is no current user. True only means the upstream
     * message was handed to GCM, since the server bind finishes later.
     */
    private boolean registerGcmToken(String token) throws IOException {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Saved before the user check, so GcmPushPluginProfile.getGcmToken can unregister this
        // token even if it was never sent.
        sharedPreferences.edit().putString("gcmToken", token).apply();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        Bundle data = new Bundle();
        Long userId = AppGlobals.getCurrentUserId();
        if(userId ==null){
            android.util.Log.d("RegIntentService", "No user id found ignore register ");
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
            return false;
        }
        data.putString("action", "REGISTER");
        data.putString("token", token);
        data.putString("userId", userId.toString());
        data.putString("appVersion", AppHostConfig.getVersionName());
        data.putString("device", Build.MANUFACTURER + " " + Build.MODEL);
        data.putString("macAddr", AndroidIdUtils.getAndroidId(this));
        data.putString("language", AppGlobals.getLocaleString());
        data.putString("country", AppGlobals.getCountryCode());
        final String msgId = UUID.randomUUID().toString();
        // Upstream message with a 28-day (2419200 s) time-to-live. If send throws IOException, the
        // bind is skipped and control reaches the catch in onHandleIntent.
        gcm.send((AppHostConfig.getGcmSenderId()) + "@com.talnenia.musically.gcm.googleapis.com", msgId,
                2419200L, data);
        // The sent flag becomes true only inside the bind callback. When the bind is skipped for
        // lack of a URL or host, the flag stays false and the next pass registers again.
        bindDeviceOnServer(sharedPreferences, token);
        return true;
    }

    /**
     * Subscribe to every GCM topic in the topics array.
     *
     * @param token GCM token
     * @throws IOException if a subscription fails
     */
    private void subscribeTopics(String token) throws IOException {
        for (String topic : topics) {
            GcmPubSub pubSub = GcmPubSub.getInstance(this);
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

    /**
     * 服务器端绑定设备
     */
    private void bindDeviceOnServer(final SharedPreferences sharedPreferences, String token) {
        // Needs both the host and the path from the intent. Intents started by onTokenRefresh
        // carry neither, so they never bind.
        if(StringUtils2.isBlank(bindDeviceUrl)||StringUtils2.isBlank(bindDeviceHost))
            return;
        BindDeviceVo bindDeviceVo = new BindDeviceVo();
        bindDeviceVo.setDeviceToken(token);
        bindDeviceVo.setDeviceType("Android");
        bindDeviceVo.setActived(1);
        bindDeviceVo.setAppVersion(AppHostConfig.getVersionName());
        bindDeviceVo.setSource("mu");
        bindDeviceVo.setExtProp(AndroidIdUtils.getAndroidId(AppGlobals.getContext())+" "+Build.MANUFACTURER + " " + Build.MODEL);
        // The Retrofit service is bound to the host from the intent; the path is passed with each
        // call.
        APIService service = RetrofitApiClient.getInstance().createService(APIService.class,bindDeviceHost);
        // Results arrive asynchronously on the main thread, so the flags written here govern later
        // passes, not the current one.
        service.bindDevice(bindDeviceUrl,bindDeviceVo).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object response) {
                        handleBindResponse((MusResponse<Boolean>)response);
                    }
                    public void handleBindResponse(MusResponse<Boolean> response) {
                        if (response.isSuccess()) {
                            new SSystemEvent("SYS_RESPONSE", "TOKEN_REGISTER")
                                    .putData("is_success",ClickPosition.SUCCESS)
                                    .send();
                            // Storing the flag together with the current version code makes
                            // onHandleIntent skip registration until the version code changes or a
                            // refresh arrives.
                            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
                            sharedPreferences.edit().putInt("tokensendbuildnum", AppHostConfig.getVersionCode()).apply();
                        } else {
                            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
                            new SSystemEvent("SYS_RESPONSE", "TOKEN_REGISTER")
                                    .putData("is_success",ClickPosition.FAILURE)
                                    .putData("reason","ErrorCode:"+ response.getErrorCode() +", ErrorMsg:" + response.getErrorMsg())
                                    .send();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        new SSystemEvent("SYS_RESPONSE", "TOKEN_REGISTER")
                                .putData("is_success",ClickPosition.FAILURE)
                                .putData("reason","exception:"+e.getMessage())
                                .send();
                        e.printStackTrace();
                        // Reads default preferences through the application context instead of the
                        // captured instance; both refer to the same default preferences file.
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(RegistrationIntentService.this.getApplicationContext());
                        sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
                    }
                });
    }
}
