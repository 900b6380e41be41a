/*
 * Broadcast receiver that, for every intent it receives, passes the application context to
 * AdReporter.schedule.
 */
package com.torrobex.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.media.AdReporter;

public class ScheduleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AdReporter.schedule(context.getApplicationContext());
    }
}
