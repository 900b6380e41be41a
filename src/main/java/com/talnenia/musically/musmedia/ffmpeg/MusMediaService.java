/*
 * Bound Android service. Each bind records the application context in a static field and returns a
 * new MusMediaServiceImpl as the binder.
 */
package com.talnenia.musically.musmedia.ffmpeg;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.media.MusMediaServiceImpl;

public class MusMediaService extends Service {

    /**
     * Stays null until the first onBind, and it is set again on every bind.
     */
    public static Context appContext;

    @Override
    public IBinder onBind(Intent arg0) {
        appContext = getApplicationContext();
        return new MusMediaServiceImpl();
    }
}
