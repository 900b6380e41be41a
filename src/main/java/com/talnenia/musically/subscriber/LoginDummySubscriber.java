/*
 * Processes a login response. On success the profile is mapped to a User, marked as registered or
 * not, and stored as the current user in both CurrentUserStore and the resource DAO together with
 * its third-party users. Navigation and config are then reloaded before the onLoginSuccess hook
 * runs. A failed response goes to onFailure, and a profile that maps to null goes to onError.
 * getErrorMessage picks user-facing text from the kind of Retrofit error.
 */
package com.talnenia.musically.subscriber;

import android.content.Context;
import android.text.TextUtils;

import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.error.ServerResponseException;
import com.talnenia.musically.network.retrofitmodel.response.LoginResponse;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import app.media.DiscoverNavigator;
import app.media.CurrentUserStore;
import app.media.DiscoverApi;
import app.media.DaoFactory;
import app.media.UserMapper;

import retrofit.RetrofitError;

public class LoginDummySubscriber extends MusCommonSubscriber
{
  public LoginDummySubscriber(Context context)
  {
    super(context);
  }
  
  public void handleResponse(MusResponse<LoginResponse> response)
  {
    // The base onNext runs before any success check, for failures too.
    super.onNext(response);
    if (response.isSuccess())
    {
      LoginResponse loginResponse = response.getResult();
      User user = UserMapper.toUserProfile(loginResponse.getUserProfile());
      if (user != null)
      {
        user.setRegistered(loginResponse.isRegistered());
        CurrentUserStore.saveCurrentUser(user);
        DaoFactory.getResourceDao().setCurrentUser(user);
        DaoFactory.getResourceDao().saveThirdUsers(user.getThirdUserList());
        DiscoverNavigator.loadNavigate("");
        DiscoverApi.fetchNavigateConfig();
        onLoginSuccess(user);
      }
      else
      {
        // A successful response without a usable profile is reported as an error, not a failure.
        onError(new Throwable("user == null"));
      }
    }
    else
    {
      onFailure(response);
    }
  }
  
  /**
   * Both hooks are empty, so subclasses override the ones they need.
   */
  public void onFailure(MusResponse<LoginResponse> response) {}
  
  public void onLoginSuccess(User user) {}
  
  @Override
  public void onNext(Object object)
  {
    // Every value is cast to MusResponse; any other type throws ClassCastException.
    handleResponse((MusResponse)object);
  }
  
  protected String getErrorMessage(Context context, Throwable throwable)
  {
    // The default is login_failed. A network error gives the offline warning. A conversion error
    // caused by ServerResponseException gives the server's message. An HTTP error gives the
    // response reason, or the default without a response. Any other Retrofit error gives its
    // message if that is not empty. Throwables that are not Retrofit errors keep the default.
    String str = context.getString(R.string.login_failed);
    if (throwable != null)
    {
      if ((throwable instanceof RetrofitError))
      {
        RetrofitError retrofitError = (RetrofitError)throwable;
        if (retrofitError.getKind() == RetrofitError.Kind.NETWORK) {
          str = context.getString(R.string.offline_warning);
        } else if ((retrofitError.getKind() == RetrofitError.Kind.CONVERSION) && (retrofitError.getCause() != null) && ((retrofitError.getCause() instanceof ServerResponseException))) {
          str = ((ServerResponseException)retrofitError.getCause()).getMessage();
        } else if (retrofitError.getKind() == RetrofitError.Kind.HTTP) {
          str = retrofitError.getResponse() != null ? retrofitError.getResponse().getReason() : str;
        } else if (!TextUtils.isEmpty(retrofitError.getMessage())) {
          str = retrofitError.getMessage();
        }
      }
    }
    else {
      return str;
    }
    return str;
  }
}
