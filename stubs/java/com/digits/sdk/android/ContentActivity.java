// Stand-in for the Digits SDK's ContentActivity: hosts the screen fragment its subclass creates.
package com.digits.sdk.android;

import android.app.Activity;
import android.os.Bundle;

public abstract class ContentActivity extends Activity {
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
