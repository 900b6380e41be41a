// Stand-in for the Digits SDK's ContentActionBarActivity: hosts the screen fragment its subclass creates.
package com.digits.sdk.android;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

public abstract class ContentActionBarActivity extends ActionBarActivity {
    abstract ContentFragment createContentFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(Digits.getInstance().getTheme());
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, createContentFragment())
                    .commit();
        }
    }
}
