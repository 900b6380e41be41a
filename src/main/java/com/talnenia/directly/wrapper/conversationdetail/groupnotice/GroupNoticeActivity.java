/*
 * Hosts the group notice editor. It reads a group id from the intent, builds a
 * GroupDetailPresenter around a new fragment and adds the fragment to the container. It keeps the
 * presenter so the back key and onDestroy can reach it.
 */
package com.talnenia.directly.wrapper.conversationdetail.groupnotice;

import android.os.Bundle;

import com.talnenia.directly.common.base.BaseActivity;
import com.talnenia.directly.wrapper.R;

import app.media.GroupDetailPresenter;
import app.media.GroupRenameContract;
import app.media.WindowResizeFixer;

public class GroupNoticeActivity extends BaseActivity {
    // presenter
    private GroupRenameContract.GroupRenamePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_im_mvp_base_activity);
        WindowResizeFixer.attach(this);
        initFragment();
    }

    /**
     * Because super is not called, the framework's fragment and view state is not written either,
     * so every creation starts fresh through initFragment.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // state is intentionally not saved
    }

    private void initFragment() {
        // gather params
        String groupId = getIntent().getStringExtra("EXTRA_GROUP_ID");
        // handle fragment and presenter
        GroupNoticeFragment fragment = new GroupNoticeFragment();
        presenter = new GroupDetailPresenter(fragment, groupId);
        // begin to add
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fl_content, fragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        presenter.onCancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onConfirm();
    }
}
