/*
 * Implements the CenterService entry points for direct messaging. It starts the chat manager and
 * opens the chat, friend-search, inbox and profile screens through Intents whose extras carry the
 * account, web-view URL or user id. It forwards user relationship changes to DirectlyChatUtils and
 * logs the Easemob session in and out. Login and relation syncing are linked: a session that is
 * already logged in resyncs relations only when AppSettings marks contacts as needing a refresh,
 * and logoutDirectly sets that flag.
 */
package com.talnenia.musically.directly;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.talnenia.musically.common.prefs.AppSettings;
import com.talnenia.musically.common.useroperate.UserOperateType;
import com.talnenia.musically.directly.activity.ChatActivity;
import com.talnenia.musically.directly.activity.DirectlyConversationsFromFriendsActivity;
import com.talnenia.musically.directly.activity.SearchDirectlyFriendsActivity;
import com.talnenia.musically.directly.controller.RelationSyncer;
import com.talnenia.musically.directly.manager.DirectlyManager;
import com.talnenia.musically.directly.manager.DirectlyStatus;
import com.talnenia.musically.directly.manager.DirectlyStatusListener;
import com.talnenia.musically.directly.utils.DirectlyChatUtils;
import com.talnenia.musically.muscenter.service.api.CenterService;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.StatisticFlags;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.network.callback.ErrorCallback;

public class DirectlyPluginProfile implements CenterService
{
  @Override
  public void initDirectly(Application app)
  {
    DirectlyChatUtils.initManager(app);
  }

  @Override
  public void showChatPage(Context context, String directAccount)
  {
    Intent intent = new Intent(context, ChatActivity.class);
    // The extra keys are plain strings, so they must match exactly what ChatActivity reads; the
    // three-argument overload below adds the web-view URL under "directMusicalWebViewUrl".
    intent.putExtra("directAccount", directAccount);
    context.startActivity(intent);
  }

  @Override
  public void showChatPage(Context context, String directAccount, String webViewUrl)
  {
    Intent intent = new Intent(context, ChatActivity.class);
    intent.putExtra("directAccount", directAccount);
    intent.putExtra("directMusicalWebViewUrl", webViewUrl);
    context.startActivity(intent);
  }

  @Override
  public void showSearchDirectlyFriendsPage(Context context, String webViewUrl)
  {
    Intent intent = new Intent(context, SearchDirectlyFriendsActivity.class);
    intent.putExtra("directMusicalWebViewUrl", webViewUrl);
    context.startActivity(intent);
  }

  @Override
  public void showInboxPage(Context context)
  {
    Intent intent = new Intent(context, DirectlyConversationsFromFriendsActivity.class);
    context.startActivity(intent);
  }

  @Override
  public void showProfileForMusically(Context context, long musUserId)
  {
    // The Intent names no component, only the "com.talnenia.directly" action, so Android resolves
    // it to an activity declaring that action filter; if none exists, startActivity throws
    // ActivityNotFoundException.
    Intent i = new Intent();
    i.putExtra("USER_ID", musUserId);
    i.setAction("com.talnenia.directly");
    context.startActivity(i);
  }

  @Override
  public void syncRelationship(User user, UserOperateType type)
  {
    // A null user is ignored, but the operation type is passed on without a check.
    if (user != null)
    {
      DirectlyChatUtils.applyUserOperation(user, type);
    }
  }

  @Override
  public void refreshUser(User user)
  {
    // Unlike syncRelationship, a null user is not filtered here and goes straight to
    // DirectlyChatUtils.
    DirectlyChatUtils.updateRelationshipFromUser(user);
  }

  @Override
  public void loginDirectly()
  {
    // With a live session there is no new login; relations are resynced only when the refresh flag
    // that logoutDirectly sets is still true.
    if (EMChat.getInstance().isLoggedIn())
    {
      if (AppSettings.getInstance().isDirectContactNeedRefresh())
      {
        RelationSyncer.getInstance().syncRelations();
      }
    }
    else
    {
      // Without a session, a request error marks DirectlyManager as LOGIN_FAILED. onRefresh posts
      // an ENABLED login statistic and then syncs relations, while onRefreshUser posts DISABLED
      // with the error text and does not sync.
      DirectlyChatUtils.loginDirectly(new ErrorCallback()
      {
        @Override
        public void onRequestError(Exception exception)
        {
          DirectlyManager.getInstance().setStatus(DirectlyStatus.LOGIN_FAILED);
          exception.printStackTrace();
        }
      },new DirectlyStatusListener(){
        @Override
        public void onRefresh() {
          new SSystemEvent("SYS_RESPONSE", "HX_LOGIN").putData("status", StatisticFlags.ENABLED).send();
          RelationSyncer.getInstance().syncRelations();
        }

        @Override
        public void onRefreshUser(String error) {
          new SSystemEvent("SYS_RESPONSE", "HX_LOGIN").putData("status", StatisticFlags.DISABLED).putData("error", error).send();
        }
      });
    }
  }

  @Override
  public void logoutDirectly()
  {
    // If this logout reports an error, it is retried through logoutQuietly(false); success and
    // progress are ignored.
    DirectlyChatUtils.logoutEasemob(true, new EMCallBack()
    {
      @Override
      public void onSuccess()
      {
      }

      @Override
      public void onError(int code, String message)
      {
        DirectlyChatUtils.logoutQuietly(false);
      }

      @Override
      public void onProgress(int progress, String status)
      {
      }
    });
    // The flag is set right away rather than in the callback, so it is set whether or not the
    // logout succeeds.
    AppSettings.getInstance().setDirectContactNeedRefresh(true);
  }
}
