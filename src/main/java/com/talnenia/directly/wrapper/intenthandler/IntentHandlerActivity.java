/*
 * Puts a single IntentHandlerFragment into the fl_content container and creates an
 * IntentHandlerPresenter from that fragment and the launching intent. A new presenter is built on
 * every onCreate, including after the activity is recreated.
 */
package com.talnenia.directly.wrapper.intenthandler;

import android.os.Bundle;

import com.talnenia.directly.common.base.BaseActivity;
import com.talnenia.directly.wrapper.R;

import app.media.IntentHandlerPresenter;

public class IntentHandlerActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_im_mvp_base_activity);
        IntentHandlerFragment fragment;
        if (savedInstanceState == null) {
            fragment = new IntentHandlerFragment();
            getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fl_content, fragment, "IntentHandlerFragment")
                .commit();
        } else {
            // After recreation the fragment manager has already restored the fragment, so it is
            // found by the tag it was added under; adding it again would stack a second copy.
            fragment = (IntentHandlerFragment) getSupportFragmentManager().findFragmentByTag("IntentHandlerFragment");
        }
        new IntentHandlerPresenter(fragment, getIntent());
    }

}
