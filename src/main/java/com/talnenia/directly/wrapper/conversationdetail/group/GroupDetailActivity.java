/*
 * Hosts the group detail screen. onCreate sets a container layout, builds a GroupDetailFragment
 * and a presenter keyed by the conversation id from the intent, adds the fragment, and attaches
 * WindowResizeFixer. Activity results are forwarded to the presenter. The analytics page type
 * switches on AnalyticsManager.chatMode.
 */
package com.talnenia.directly.wrapper.conversationdetail.group;

import android.content.Intent;
import android.os.Bundle;

import com.talnenia.directly.common.base.BaseActivity;
import com.talnenia.directly.wrapper.R;

import app.media.AnalyticsManager;
import app.media.GroupDetailContract;
import app.media.GroupDetailPresenterImpl;
import app.media.WindowResizeFixer;

public class GroupDetailActivity extends BaseActivity {
    private GroupDetailContract.GroupDetailPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_im_mvp_base_activity);
        initFragment();

        WindowResizeFixer.attach(this);
    }

    /**
     * Without the super call the fragment manager's state is not written to the bundle. A
     * recreated activity therefore gets only the fresh fragment that initFragment adds.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // state is intentionally not saved
    }

    private void initFragment() {
        Intent intent = getIntent();
        // A missing extra yields null, which is passed to the presenter unchanged.
        String conversationId = intent.getStringExtra("EXTRA_CONVERSATION_ID");
        GroupDetailFragment detailFragment = new GroupDetailFragment();
        // The fragment calls presenter.start in onViewCreated, so the fragment's presenter has to
        // be assigned through setPresenter before the transaction below runs.
        presenter = new GroupDetailPresenterImpl(detailFragment, conversationId);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, detailFragment)
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // presenter is non-null here because initFragment runs in onCreate, before any result can
        // arrive.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getPageType() {
        // Returns 50013 in chat mode and 89 otherwise.
        return AnalyticsManager.chatMode ? 50013 : 89;
    }
}
