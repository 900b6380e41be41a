// Stand-in for the Easemob SDK's EMHeartBeatReceiver: the heartbeat alarm starts the next heartbeat round.
package com.easemob.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class EMHeartBeatReceiver extends BroadcastReceiver {
    private final EMSmartHeartBeat heartBeat;
    private volatile long lastDataTime;
    private volatile boolean stopped;

    EMHeartBeatReceiver(EMSmartHeartBeat heartBeat) {
        this.heartBeat = heartBeat;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!stopped) {
            heartBeat.start();
        }
    }

    void onReceiveData() {
        lastDataTime = System.currentTimeMillis();
    }

    void onStop() {
        stopped = true;
    }
}
