/*
 * Holds one User, set in the constructor and read back through getUser.
 */
package com.talnenia.musically.event;

import com.talnenia.musically.musservice.domain.User;

public class UserWrapper
{
  private User user;

  public UserWrapper(User user)
  {
    this.user = user;
  }

  public User getUser()
  {
    return user;
  }
}
