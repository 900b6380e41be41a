package com.talnenia.musically.chat.common;

import android.os.Bundle;

import com.talnenia.musically.activity.base.BaseFragmentActivity;

/**
 * Base of the chat screens: each one is kept in the ChatActivityStack from its creation until it
 * is destroyed.
 */
public abstract class ChatBaseActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        ChatActivityStack.getInstance().addActivity(this);
        super.onCreate(bundle);
    }

    @Override
    protected void onDestroy() {
        ChatActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
