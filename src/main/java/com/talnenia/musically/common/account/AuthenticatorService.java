package com.talnenia.musically.common.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hosts Authenticator so that the system account framework can bind to it.
 */
public class AuthenticatorService extends Service {

    private Authenticator authenticator;

    @Override
    public void onCreate() {
        // The authenticator is created once per service instance, so every bind returns the same
        // binder.
        this.authenticator = new Authenticator(this);
    }


    /**
     * When the system is ready for us to bind so that the accounts can be added/removed, we
     * return the IBinder from our AccountAuthenticator.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
