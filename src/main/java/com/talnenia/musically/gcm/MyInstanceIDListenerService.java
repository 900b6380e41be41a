/*
 * Reacts to an Instance ID token refresh by starting RegistrationIntentService, whose IsRefresh
 * extra makes it send the new token to the server.
 */
package com.talnenia.musically.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    /**
     * Restarts the registration with the refresh flag set.
     */
    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        intent.putExtra("IsRefresh", true);
        startService(intent);
    }

}
