package com.talnenia.musically.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.customview.itemview.SuggestUserItemView;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;

import app.media.EventBus;
import app.media.ObjectUtils2;
import app.media.SimpleSubscriber;
import app.media.SuggestedUser;
import app.media.UserHolder;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Suggested-user list that keeps follow state in sync with UserHolder events posted on the event
 * bus.
 */
public class SuggestUserAdapter
  extends MusListAdapter<SuggestedUser>
{
  public SuggestUserAdapter(Context paramContext)
  {
    super(paramContext);
    subscribeUserUpdates();
  }
  
  private void subscribeUserUpdates()
  {

    Subscription localSubscription = EventBus.getInstance().toObservable(UserHolder.class).subscribe(new SimpleSubscriber() {
      @Override
      public void onNext(Object object) {
        applyHolder((UserHolder) object);
      }

      public void applyHolder(UserHolder paramAnonymousUserHolder) {
        User localUser = paramAnonymousUserHolder.getUser();
        SuggestUserAdapter.this.updateUser(localUser);
      }
    });
    // The subscription is handed to the activity only when the context is a BaseFragmentActivity.
    // With any other context, nothing here unsubscribes it.
    if ((getAdapterContext() instanceof BaseFragmentActivity)) {
      ((BaseFragmentActivity)getAdapterContext()).addSubscription(localSubscription);
    }
  }
  
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    ViewHolder localViewHolder;
    if (paramView != null)
    {
      localViewHolder = (ViewHolder)paramView.getTag();
    }
    else
    {
      localViewHolder = new ViewHolder();
      SuggestUserItemView localItemView = new SuggestUserItemView(paramViewGroup.getContext());
      paramView = localItemView;
      localViewHolder.itemView= localItemView;
      paramView.setTag(localViewHolder);
    }
    // Reads the backing list directly by index.
    SuggestedUser localSuggestedUser = getItems().get(paramInt);
    localViewHolder.itemView.bindSuggestion(localSuggestedUser);
    return paramView;
  }
  
  @Override
  protected boolean isSameItem(SuggestedUser paramSuggestedUser1, SuggestedUser paramSuggestedUser2)
  {
    // Two suggestions count as the same only when both have a user and their user ids are equal.
    // Any null entry or null user gives false, so two user-less suggestions are never the same
    // item.
    return paramSuggestedUser1 != null && paramSuggestedUser1.getUser() != null && paramSuggestedUser2 != null && paramSuggestedUser2.getUser() != null
        ? ObjectUtils2.areEqual(paramSuggestedUser1.getUser().getUserId(), paramSuggestedUser2.getUser().getUserId())
        : false;
  }
  
  public void updateUser(final User paramUser)
  {
    if (paramUser != null)
    {
      // Only the first suggestion whose user id matches is updated. With no match, first() ends
      // with an error instead of onNext, so nothing changes.
      Observable.from(getItems()).first(new Func1<SuggestedUser, Boolean>()
      {
        public Boolean call(SuggestedUser paramAnonymousSuggestedUser)
        {
          // Suggestions without a user are skipped.
          return (paramAnonymousSuggestedUser.getUser()!= null) && (paramAnonymousSuggestedUser.getUser().getUserId().equals(paramUser.getUserId()));
        }
      }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
        @Override
        public void onNext(Object object) {
          applyUpdate((SuggestedUser) object);
        }

        public void applyUpdate(SuggestedUser paramAnonymousSuggestedUser) {
          // The nested User is changed in place, with no notify. Rows on screen show the new state
          // when next bound.
          paramAnonymousSuggestedUser.getUser().setFollowed(paramUser.isFollowed());
          paramAnonymousSuggestedUser.getUser().setRequested(paramUser.isRequested());
          paramAnonymousSuggestedUser.getUser().setSecret(paramUser.getSecret().booleanValue());
        }
      });
    }
  }
  
  static class ViewHolder
  {
    public SuggestUserItemView itemView;

    private ViewHolder() {}
  }
}
