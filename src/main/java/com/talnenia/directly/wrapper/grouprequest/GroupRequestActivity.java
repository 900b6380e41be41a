/*
 * Hosts the group request screen: it reads the card id, conversation id and self flag from the
 * launching intent. It builds a GroupRequestFragment with a GroupRequestPresenter around it and
 * adds the fragment to the content container.
 */
package com.talnenia.directly.wrapper.grouprequest;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.talnenia.directly.common.base.BaseActivity;
import com.talnenia.directly.wrapper.R;

import app.media.AnalyticsManager;
import app.media.GroupRequestPresenter;

public class GroupRequestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_im_mvp_base_activity);

        showRequestFragment();
    }

    /**
     * No superclass call, so the fragment state is not written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void showRequestFragment() {

        // A missing card id gives -1, and a missing conversation id gives null.
        long cardId = getIntent().getLongExtra("EXTRA_CARD_ID", -1L);
        String conversationId = getIntent().getStringExtra("EXTRA_CONVERSATION_ID");
        boolean isSelf = getIntent().getBooleanExtra("EXTRA_IS_SELF", false);

        GroupRequestFragment requestFragment = new GroupRequestFragment();
        // The presenter is not stored here; it is only constructed with the fragment.
        new GroupRequestPresenter(requestFragment, conversationId, cardId, isSelf);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_content, requestFragment).commit();
    }

    @Override
    protected int getPageType() {
        // The page type code depends on AnalyticsManager.chatMode.
        return AnalyticsManager.chatMode ? 50000 : 106;
    }
}
