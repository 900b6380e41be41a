/*
 * Contract for the chat user search screen: start and stop its lifecycle, attach the search box,
 * show the default list, and seed users ahead of time.
 */
package com.talnenia.musically.chat.chatnormal.search;

import com.talnenia.chatsdk.chat.dao.domain.user.ChatBaseUser;
import com.talnenia.musically.chat.chatnormal.uis.ChatSearchView;

import java.util.Collection;

public interface ChatSearchPresenter {
  void start();

  void stop();

  void showUserList();

  void bindSearchView(ChatSearchView chatSearchView);

  void setPreloadedUsers(Collection<ChatBaseUser> users);
}
