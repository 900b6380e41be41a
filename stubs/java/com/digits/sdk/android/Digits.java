// Stand-in for the Digits SDK's Digits singleton: theme, fragment config, executor and auth client.
package com.digits.sdk.android;

import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Digits {
    private static final Digits INSTANCE = new Digits();

    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private final AuthClient authClient = new AuthClient();
    private int theme = android.R.style.Theme_DeviceDefault_Light;

    public static Digits getInstance() {
        return INSTANCE;
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public Bundle getFragmentConfig() {
        return new Bundle();
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    public AuthClient getAuthClient() {
        return authClient;
    }
}
