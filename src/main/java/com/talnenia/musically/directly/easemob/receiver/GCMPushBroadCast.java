/*
 * Logs the "alert" string extra of each received broadcast, using the class's simple name as the
 * tag, and does nothing else with the intent.
 */
package com.talnenia.musically.directly.easemob.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GCMPushBroadCast extends BroadcastReceiver {

    private static final String TAG = GCMPushBroadCast.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("alert");
        Log.i(TAG, "received Directly GCM message, msg:" + message);
    }
}
