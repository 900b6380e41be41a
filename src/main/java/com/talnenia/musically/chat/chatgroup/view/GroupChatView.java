package com.talnenia.musically.chat.chatgroup.view;

import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatConversationGroup;
import com.talnenia.chatsdk.chat.dao.domain.user.ChatBaseUser;

import java.util.List;

/**
 * The group info screen as GroupInfoPresenter drives it.
 */
public interface GroupChatView {

    void showGroupInfo(ChatConversationGroup group);

    /**
     * Adds the users to the members shown: the loaded members, or those who joined.
     */
    void showMembers(List<ChatBaseUser> users);

    /**
     * Takes the users, members who left, out of those shown.
     */
    void showAddedMembers(List<ChatBaseUser> users);

    void hideLoading();
}
