package com.talnenia.musically.subscriber;

import android.content.Context;

import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserProfileVO;

import app.media.DaoFactory;
import app.media.UserMapper;

/**
 * Saves the loaded user and records its id as the current user id. Unlike LoginDummySubscriber, it
 * does not call CurrentUserStore.
 */
public class UserDummySubscriber extends MusCommonSubscriber
{
  public UserDummySubscriber() {}

  public UserDummySubscriber(Context paramContext)
  {
    super(paramContext);
  }

  public void handleResponse(MusResponse<UserProfileVO> paramMusResponse)
  {
    super.onNext(paramMusResponse);
    // An unsuccessful response goes to onFailure. A successful one that maps to no user goes to
    // onError.
    if (paramMusResponse.isSuccess())
    {
      User localUser = UserMapper.toUserProfile(paramMusResponse.getResult());
      if (localUser != null)
      {
        DaoFactory.getResourceDao().update(localUser);
        DaoFactory.getResourceDao().setCurrentUser(localUser);
        DaoFactory.getResourceDao().saveThirdUsers(localUser.getThirdUserList());
        onUserLoaded(localUser);
      }
      else
      {
        onError(new Throwable("user == null"));
      }
    }
    else
    {
      onFailure(paramMusResponse);
    }
  }

  public void onFailure(MusResponse paramMusResponse) {}

  public void onUserLoaded(User paramUser) {}

  @Override
  public void onNext(Object paramObject)
  {
    handleResponse((MusResponse)paramObject);
  }
}
