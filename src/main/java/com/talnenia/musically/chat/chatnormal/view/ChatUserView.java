/*
 * Declares the calls a user list screen receives to add, remove, update or replace chat users in
 * bulk, and to show its empty state.
 */
package com.talnenia.musically.chat.chatnormal.view;

import com.talnenia.chatsdk.chat.dao.domain.user.ChatBaseUser;

import java.util.Collection;

public interface ChatUserView {
    void addUsers(Collection<ChatBaseUser> users);

    void removeUsers(Collection<ChatBaseUser> users);

    void updateUsers(Collection<ChatBaseUser> users);

    void setUsers(Collection<ChatBaseUser> users);

    void showEmptyState();
}
