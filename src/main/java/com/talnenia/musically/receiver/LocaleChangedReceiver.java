/*
 * Responds to any broadcast it is registered for by asking DiscoverNavigator to refresh
 * navigation, without reading the intent.
 */
package com.talnenia.musically.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.media.DiscoverNavigator;

public class LocaleChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DiscoverNavigator.refreshNavigate();
    }
}
