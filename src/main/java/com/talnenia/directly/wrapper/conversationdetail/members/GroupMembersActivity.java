/*
 * Opens the group member list. It reads the group id and a scroll offset from the intent,
 * defaulting the offset to 0 when the extra is absent. It then builds a MemberListPresenter around
 * a new GroupMembersFragment and adds that fragment to the container.
 */
package com.talnenia.directly.wrapper.conversationdetail.members;

import android.os.Bundle;

import com.talnenia.directly.common.base.BaseActivity;
import com.talnenia.directly.wrapper.R;

import app.media.MemberListPresenter;

public class GroupMembersActivity extends BaseActivity {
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
        String groupId = getIntent().getStringExtra("EXTRA_GROUP_ID");
        int scrollY = getIntent().getIntExtra("EXTRA_SCROLL_Y", 0);
        // handle fragment and presenter
        GroupMembersFragment fragment = new GroupMembersFragment();
        // The presenter reference is not kept here; the fragment holds it through setPresenter,
        // which must have run before the fragment's onViewCreated calls start.
        new MemberListPresenter(fragment, groupId, scrollY);
        // begin to add
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fl_content, fragment)
                .commit();
    }
}
