/*
 * When the instance ID token is rotated, starts RegistrationIntentService with IsRefresh set,
 * which forces the new token to be registered again.
 */
package com.talnenia.musically.gcmpush;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        intent.putExtra("IsRefresh", true);
        startService(intent);
    }
}
