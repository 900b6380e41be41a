/*
 * Shows a vertical list of conversations that a ConversationListPresenter fills and edits through
 * the ConversationListView callbacks this activity implements. The adapter is built in
 * readArguments, and only then is the presenter registered; onDestroy unregisters it. Each resume
 * turns deletion on and reloads the list, and each pause turns deletion off. Every conversation
 * row lives in adapter section 2, which the set, remove and update callbacks all work on.
 */
package com.talnenia.musically.chat.chatnormal.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MessageItem;
import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatBaseConversation;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.chat.adapter.ChatHeaderAdapter;
import com.talnenia.musically.chat.chatnormal.search.ConversationListPresenter;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;

import java.util.List;

public class ChatPeopleYouUnKnowActivity extends BaseFragmentActivity implements View.OnClickListener,
        ConversationListView {


    private View backButton;
    private RecyclerView recyclerView;
    private View titleView;

    private ChatHeaderAdapter adapter;
    private ConversationListPresenter presenter;


    @Override
    protected void setupLayout() {
        super.setupLayout();
        setContentView(R.layout.activity_chat_peopleunknow);
        setPage(SPage.PAGE_DIRECTLY_STRANGER);
    }

    protected boolean shouldSetStatusBar() {
        return false;
    }

    @Override
    protected void initComponents() {
        backButton = findViewById(R.id.btn_back);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        titleView = findViewById(R.id.tv_title);
    }

    @Override
    protected void initState() {
        super.initState();
        // readArguments calls register() on this instance and onDestroy calls unregister(), so it
        // has to be created before readArguments runs.
        presenter = new ConversationListPresenter(this, this, false);
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();
        backButton.setOnClickListener(this);
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        super.readArguments(savedInstanceState);

        // The layout manager and adapter are attached before register() below, so the list is
        // ready to draw before any data arrives.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatHeaderAdapter();
        recyclerView.setAdapter(adapter);

        // Registration comes last because setConversations and removeConversations use adapter
        // without a null check, so callbacks must not arrive before it exists.
        presenter.register();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unregister();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Deletion is allowed only while the screen is in the foreground; onPause turns it off
        // before calling super.
        presenter.setCanDelete(true);
        presenter.reload();
    }

    @Override
    protected void onPause() {
        presenter.setCanDelete(false);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void setConversations(List<ChatBaseConversation> conversations) {
        // Conversations go into adapter section 2, the same section that updateConversation
        // searches.
        adapter.addItems(conversations, 2);
        adapter.notifyDataChanged();
    }

    @Override
    public void removeConversations(List<ChatBaseConversation> conversations) {
        adapter.addItems(conversations, 2);
        adapter.notifyDataChanged();
    }

    @Override
    public void setUnreadCount(int countUnread) {
    }

    @Override
    public void updateConversation(ChatBaseConversation conversation) {
        // Guards against a callback that arrives before readArguments has created the adapter.
        if (adapter != null) {
            final List<MessageItem> datas = adapter.getItems(2);
            MessageItem item = null;
            // Scans section 2 in order and compares conversation ids with
            // MentionUtils.isSameString. The first match is removed and the list is refreshed.
            // When no row matches, nothing changes.
            for (MessageItem msgItem : datas) {
                ChatBaseConversation convItem = (ChatBaseConversation) msgItem.getData();
                if (convItem != null && (MentionUtils.
                        isSameString(convItem.getConversationId(), conversation.getConversationId()))) {
                    item = msgItem;
                    break;
                }
            }
            if (item != null) {
                adapter.removeItem(item);
                adapter.notifyDataChanged();
            }
        }
    }
}
