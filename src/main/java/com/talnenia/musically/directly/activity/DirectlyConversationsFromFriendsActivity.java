/*
 * Friends variant of the conversation list: shows FOLLOWING conversations with a header at the top
 * that summarises stranger conversations and opens the strangers page. onPreLoad runs before each
 * reload and removes the header when there is no current user, when private chat is on, or when
 * there are no stranger conversations. Otherwise it re-adds the header and fills it with the first
 * stranger conversation and the total stranger unread count. onListChanged toggles the base
 * class's empty view after each change.
 */
package com.talnenia.musically.directly.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import app.media.CollectionUtils;
import com.talnenia.musically.directly.R;
import com.talnenia.musically.directly.utils.ConversationRelationship;
import com.talnenia.musically.directly.utils.DirectlyChatUtils;
import com.talnenia.musically.directly.view.easemob.DirectlyConversationsHeaderView;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;

import java.util.List;

public class DirectlyConversationsFromFriendsActivity extends DirectlyConversationsActivity {
    private DirectlyConversationsHeaderView headerView;
    private View friendsAddButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(SPage.PAGE_DIRECTLY_FRIEND_LIST);
    }

    @Override
    public ConversationRelationship getRelationship() {
        return ConversationRelationship.FOLLOWING;
    }

    @Override
    protected void initHeader() {
        // init header view
        headerView = new DirectlyConversationsHeaderView(this);
        // Added here, before the base class sets the adapter. onPreLoad later removes the header
        // or adds it back as the data changes.
        getListView().addHeaderView(headerView);
        headerView.setOnClickListener(this);
    }

    @Override
    protected void initRootView(View rootView) {
        // Sets connectedLayout, which the base state methods need. It also shows the add-friend
        // button and sends its clicks through onClick.
        connectedLayout = (ViewGroup) findViewById(R.id.layout_friends_connected);
        connectedLayout.setVisibility(View.VISIBLE);

        friendsAddButton = findViewById(R.id.btn_add_friend);
        friendsAddButton.setVisibility(View.VISIBLE);
        friendsAddButton.setOnClickListener(this);
    }

    @Override
    protected void onPreLoad() {
        User currentUser = ServiceLocator.getMusicalService().getCurrentUser();
        // A missing user is treated as private chat, so the stranger header stays hidden when
        // nobody is signed in.
        boolean isPrivateChat = (currentUser == null || currentUser.isPrivateChat());
        if (isPrivateChat) {
            getListView().removeHeaderView(headerView);
            return;
        }

        // refresh header
        List<EMConversation> conversations = DirectlyChatUtils.getConversationsByRelationship(ConversationRelationship.STRANGER);
        if (CollectionUtils.isEmpty(conversations)) {
            getListView().removeHeaderView(headerView);
            return;
        } else if (getListView().getHeaderViewsCount() == 0) {
            getListView().addHeaderView(headerView);
        }

        // Uses whichever conversation comes first in the stranger list, together with the unread
        // count across all stranger conversations.
        headerView.setConversation(conversations.get(0), DirectlyChatUtils.getUnreadCount(ConversationRelationship.STRANGER));
    }

    @Override
    protected void onListChanged() {
        if (shouldShowEmptyView()) {
            setTranslucentStatusBar().setVisibility(View.VISIBLE);
        } else {
            setTranslucentStatusBar().setVisibility(View.GONE);
        }
    }

    // empty when there are no conversations, or no friend conversations while the stranger header is hidden
    private boolean shouldShowEmptyView() {
        boolean showEmpty = true;
        // For example, with private chat on, three stranger conversations and no friend
        // conversations, hasNoConversations is false, hasNoFriendConversations and isPrivateChat
        // are true, and the empty view stays visible. With private chat off, the same data hides
        // it.
        boolean hasNoConversations = CollectionUtils.isEmpty(EMChatManager.getInstance().getAllConversations().values());
        if (!hasNoConversations) {
            User currentUser = ServiceLocator.getMusicalService().getCurrentUser();
            boolean isPrivateChat = (currentUser == null || currentUser.isPrivateChat());
            List<EMConversation> conversations = DirectlyChatUtils.getConversationsByRelationship(ConversationRelationship.FOLLOWING);
            boolean hasNoFriendConversations = CollectionUtils.isEmpty(conversations);
            if (!hasNoFriendConversations || !isPrivateChat) {
                showEmpty = false;
            }
        }
        return showEmpty;
    }

    @Override
    public void onClick(View view) {
        if (view == headerView) {
            openStrangerConversations();
        } else if (view == friendsAddButton) {
            openSearchFriends();
        }
        // The base handler still runs after the header and add-friend actions, but its
        // double-click check only gates the close and reconnect buttons.
        super.onClick(view);
    }

    private void openSearchFriends() {
        startActivity(new Intent(this, SearchDirectlyFriendsActivity.class));
    }

    private void openStrangerConversations() {
        startActivity(new Intent(this, DirectlyConversationsFromStrangersActivity.class));
    }
}
