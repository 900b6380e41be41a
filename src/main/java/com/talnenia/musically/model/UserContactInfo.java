/*
 * Mutable holder pairing a contact's name and status with the matched User and the ContactPutBody
 * built for it. Nothing is validated or computed.
 */
package com.talnenia.musically.model;

import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.retrofitmodel.postbody.ContactPutBody;

public class UserContactInfo
{
  private String name;
  private User user;
  /**
   * Plain int status that reads 0 until setStatus is called.
   */
  private int status;
  private ContactPutBody contactBody;

  public ContactPutBody getContactBody()
  {
    return contactBody;
  }

  public void setContactBody(ContactPutBody contactBody)
  {
    this.contactBody = contactBody;
  }

  public User getUser()
  {
    return user;
  }

  public void setUser(User user)
  {
    this.user = user;
  }

  public int getStatus()
  {
    return status;
  }

  public void setStatus(int status)
  {
    this.status = status;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }
}
