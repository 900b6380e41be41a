/*
 * Bound Android service whose StatBinder is built in onCreate, handed to every client by onBind,
 * and destroyed in onDestroy after a log line.
 */
package com.talnenia.common.stat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.media.StatBinder;
import app.media.StatEngine;

public class SService extends Service {
    private StatBinder binder;

    public IBinder onBind(Intent arg0) {
        return this.binder;
    }

    public void onCreate() {
        super.onCreate();
        this.binder = new StatBinder(this);
    }

    public void onDestroy() {
        super.onDestroy();
        StatEngine.log(4, "SService", "onDestroy");
        this.binder.destroy();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // 2 is START_NOT_STICKY, so the system does not recreate the service after killing it.
        return 2;
    }
}
