/*
 * Mutable holder for one conversation entry: id, user, unread count, title and list view type.
 * Every field is set through a setter with no checks and nothing is derived. The id is a boxed
 * Long, so it stays null until set, while the unread count starts at 0.
 */
package com.talnenia.musically.model;

import com.talnenia.musically.common.config.ConfigConstants;
import com.talnenia.musically.musservice.domain.User;

public class ChatSessionState
{
  private Long conversationId;
  private User user;
  private int unreadCount;
  private String title;
  /**
   * Chooses which list layout the entry uses, and stays null until setViewType is called.
   */
  private ConfigConstants.MusListViewType viewType;

  public void setConversationId(Long conversationId)
  {
    this.conversationId = conversationId;
  }

  public void setUnreadCount(int unreadCount)
  {
    this.unreadCount = unreadCount;
  }

  public Long getConversationId()
  {
    return conversationId;
  }

  public int getUnreadCount()
  {
    return unreadCount;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public String getTitle()
  {
    return title;
  }

  public User getUser()
  {
    return user;
  }

  public void setUser(User user)
  {
    this.user = user;
  }

  public ConfigConstants.MusListViewType getViewType()
  {
    return viewType;
  }

  public void setViewType(ConfigConstants.MusListViewType viewType)
  {
    this.viewType = viewType;
  }
}
