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

/**
 * Turns a login response into the current user and reloads navigation config. Subclasses override
 * onLoginSuccess and onFailure.
 */
public class LoginDummySubscriber extends MusCommonSubscriber
{
  public LoginDummySubscriber(Context paramContext)
  {
    super(paramContext);
  }
  
  public void handleResponse(MusResponse<LoginResponse> paramMusResponse)
  {
    // The base handling runs for every response before success is checked.
    super.onNext(paramMusResponse);
    if (paramMusResponse.isSuccess())
    {
      LoginResponse localLoginResponse = paramMusResponse.getResult();
      // A successful response that maps to no user goes to onError, not onFailure.
      User localUser = UserMapper.toUserProfile(localLoginResponse.getUserProfile());
      if (localUser != null)
      {
        localUser.setRegistered(localLoginResponse.isRegistered());
        // The user is stored as current and its id recorded before navigation is reloaded and
        // onLoginSuccess is called.
        CurrentUserStore.saveCurrentUser(localUser);
        DaoFactory.getResourceDao().setCurrentUser(localUser);
        DaoFactory.getResourceDao().saveThirdUsers(localUser.getThirdUserList());
        DiscoverNavigator.loadNavigate("");
        DiscoverApi.fetchNavigateConfig();
        onLoginSuccess(localUser);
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
  
  public void onFailure(MusResponse<LoginResponse> paramMusResponse) {}
  
  public void onLoginSuccess(User paramUser) {}
  
  @Override
  public void onNext(Object paramObject)
  {
    handleResponse((MusResponse)paramObject);
  }
  
  /**
   * The default is login_failed. A network error gives the offline warning, and a conversion error
   * caused by ServerResponseException gives the server's message. An HTTP error gives the response
   * reason when there is a response, and any other Retrofit error gives its own message if
   * non-empty. Null and non-Retrofit throwables keep the default.
   */
  protected String getErrorMessage(Context paramContext, Throwable paramThrowable)
  {
    String str = paramContext.getString(R.string.login_failed);
    if (paramThrowable != null)
    {
      if ((paramThrowable instanceof RetrofitError))
      {
        RetrofitError localRetrofitError = (RetrofitError)paramThrowable;
        if (localRetrofitError.getKind() == RetrofitError.Kind.NETWORK) {
          str = paramContext.getString(R.string.offline_warning);
        } else if ((localRetrofitError.getKind() == RetrofitError.Kind.CONVERSION) && (localRetrofitError.getCause() != null) && ((localRetrofitError.getCause() instanceof ServerResponseException))) {
          str = ((ServerResponseException)localRetrofitError.getCause()).getMessage();
        } else if (localRetrofitError.getKind() == RetrofitError.Kind.HTTP) {
          str = localRetrofitError.getResponse() != null ? localRetrofitError.getResponse().getReason() : str;
        } else if (!TextUtils.isEmpty(localRetrofitError.getMessage())) {
          str = localRetrofitError.getMessage();
        }
      }
    }
    else {
      return str;
    }
    return str;
  }
}
