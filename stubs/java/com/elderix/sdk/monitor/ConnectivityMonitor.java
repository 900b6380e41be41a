// Stand-in for the ad SDK's ConnectivityMonitor: watches connectivity broadcasts for the SDK manager and answers whether the device is online.
package com.elderix.sdk.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elderix.sdk.event.SdkManager;

public class ConnectivityMonitor {
    private final SdkManager manager;
    private volatile boolean online;
    private BroadcastReceiver receiver;

    public ConnectivityMonitor(SdkManager manager) {
        this.manager = manager;
    }

    public synchronized boolean isActive() {
        return receiver != null;
    }

    public synchronized void start() {
        if (receiver != null) {
            return;
        }
        final Context context = manager.getContext();
        online = readOnline(context);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                online = readOnline(context);
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void stop() {
        if (receiver != null) {
            manager.getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public boolean isOnline() {
        return isActive() ? online : readOnline(manager.getContext());
    }

    private static boolean readOnline(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
