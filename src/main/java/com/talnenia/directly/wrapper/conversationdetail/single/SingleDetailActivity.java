/*
 * Opens the detail screen of a one-to-one conversation. The conversation id from the intent goes
 * to a SingleDetailPresenter built around a new SingleDetailFragment, which is then added to the
 * container. The presenter is reachable only through the fragment's setPresenter.
 */
package com.talnenia.directly.wrapper.conversationdetail.single;

import android.os.Bundle;

import com.talnenia.directly.common.base.BaseActivity;
import com.talnenia.directly.wrapper.R;

import app.media.SingleDetailPresenter;

public class SingleDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_im_mvp_base_activity);
        initFragment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // state is intentionally not saved
    }

    private void initFragment() {
        // gather params
        String conversationId = getIntent().getStringExtra("EXTRA_CONVERSATION_ID");
        // handle fragment and presenter
        SingleDetailFragment fragment = new SingleDetailFragment();
        new SingleDetailPresenter(fragment, conversationId);
        // begin to add
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fl_content, fragment)
                .commit();
    }

    @Override
    protected int getPageType() {
        return 50012;
    }
}
