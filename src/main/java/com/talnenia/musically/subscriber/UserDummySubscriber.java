/*
 * Processes a user-profile response. On success the profile is mapped to a User, then updated, set
 * as current and stored with its third-party users in the resource DAO before onUserLoaded runs.
 * Unlike the login subscriber, it does not touch CurrentUserStore or navigation. A failed response
 * goes to onFailure, and a null mapping goes to onError.
 */
package com.talnenia.musically.subscriber;

import android.content.Context;

import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserProfileVO;

import app.media.DaoFactory;
import app.media.UserMapper;

public class UserDummySubscriber extends MusCommonSubscriber
{
  public UserDummySubscriber() {}

  public UserDummySubscriber(Context context)
  {
    super(context);
  }

  public void handleResponse(MusResponse<UserProfileVO> response)
  {
    super.onNext(response);
    if (response.isSuccess())
    {
      User user = UserMapper.toUserProfile(response.getResult());
      if (user != null)
      {
        // The DAO is written before onUserLoaded, so the hook sees the stored user.
        DaoFactory.getResourceDao().update(user);
        DaoFactory.getResourceDao().setCurrentUser(user);
        DaoFactory.getResourceDao().saveThirdUsers(user.getThirdUserList());
        onUserLoaded(user);
      }
      else
      {
        onError(new Throwable("user == null"));
      }
    }
    else
    {
      onFailure(response);
    }
  }

  /**
   * Empty hooks for subclasses to override.
   */
  public void onFailure(MusResponse response) {}

  public void onUserLoaded(User user) {}

  @Override
  public void onNext(Object object)
  {
    handleResponse((MusResponse)object);
  }
}
