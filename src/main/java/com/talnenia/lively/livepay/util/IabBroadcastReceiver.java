/*
 * Forwards each received broadcast, without its intent, to an optional listener as a no-argument
 * callback.
 */
package com.talnenia.lively.livepay.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {
    private BroadcastListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, the broadcast is ignored.
        if (listener != null) {
            listener.onBroadcast();
        }
    }

    public interface BroadcastListener {
        void onBroadcast();
    }
}
