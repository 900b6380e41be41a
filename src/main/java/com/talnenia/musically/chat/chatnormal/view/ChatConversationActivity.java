/*
 * Hosts the conversation list screen. Each run of setupLayout inflates the screen's layout, starts
 * a FollowingSync sync and marks the screen with SPage.PAGE_DIRECTLY.
 */
package com.talnenia.musically.chat.chatnormal.view;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.chat.chatnormal.relation.FollowingSync;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;

public class ChatConversationActivity extends BaseFragmentActivity {
    protected boolean shouldSetStatusBar() {
        return false;
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();
        setContentView(R.layout.activity_chat_conversation);
        FollowingSync followingSync = new FollowingSync();
        followingSync.sync();
        setPage(SPage.PAGE_DIRECTLY);
    }
}
