/*
 * Receives downstream GCM messages and passes the sender and payload, with this service as
 * context, to the registry's navigate service.
 */
package com.talnenia.musically.gcmpush;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

import app.media.ServiceRegistry;

public class MyGcmListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        ServiceRegistry.getNavigateService().handleGcmMessageReceived(this, from, data);
    }


}
