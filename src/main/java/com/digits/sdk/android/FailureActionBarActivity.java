/*
 * Shows an authentication failure in an action-bar activity. It applies the Digits theme before
 * super.onCreate, then lets a FailureHelper set up the screen.
 */
package com.digits.sdk.android;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Activity that shows an authentication failure.
 */
public class FailureActionBarActivity extends ActionBarActivity {
    FailureHelper failureHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(Digits.getInstance().getTheme());
        super.onCreate(savedInstanceState);
        failureHelper = new FailureHelper(this);
        failureHelper.init();
    }
}
