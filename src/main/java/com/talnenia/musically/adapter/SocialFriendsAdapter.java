package com.talnenia.musically.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.customview.FollowSocialFriendDetailView;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;

import app.media.EventBus;
import app.media.SimpleSubscriber;
import app.media.UserHolder;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Friend list that keeps follow state in sync with UserHolder events posted on the event bus.
 */
public class SocialFriendsAdapter
  extends MusListAdapter<User>
{
  public SocialFriendsAdapter(Context paramContext)
  {
    super(paramContext);
    subscribeUserUpdates();
  }
  
  private void subscribeUserUpdates()
  {
    // Subscribed in the constructor, so every adapter instance listens from creation.
    Subscription localSubscription = EventBus.getInstance().toObservable(UserHolder.class).subscribe(new SimpleSubscriber()
    {
      @Override
      public void onNext(Object object)
      {
        applyHolder((UserHolder) object);
      }

      public void applyHolder(UserHolder paramAnonymousUserHolder)
      {
        User localUser = paramAnonymousUserHolder.getUser();
        SocialFriendsAdapter.this.updateUser(localUser);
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
    if (paramView == null)
    {
      localViewHolder = new ViewHolder();
      paramView = new FollowSocialFriendDetailView(paramViewGroup.getContext());
      localViewHolder.itemView= ((FollowSocialFriendDetailView) paramView);
      paramView.setTag(localViewHolder);
    }
    // The tag is read back for both new and recycled views.
    localViewHolder = (ViewHolder)paramView.getTag();
    localViewHolder.itemView.bindUser(getItem(paramInt), true);
    return paramView;
  }
  
  public void updateUser(final User paramUser)
  {
    if (paramUser != null)
    {
      // Only the first user with a matching id is updated. With no match, first() ends with an
      // error instead of onNext, so nothing changes.
      Observable.from(getItems()).first(new Func1<User, Boolean>()
      {
        public Boolean call(User paramAnonymousUser)
        {
          // Null entries in the list are skipped.
          return (paramAnonymousUser != null) && (paramAnonymousUser.getUserId().equals(paramUser.getUserId()));
        }
      }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
        @Override
        public void onNext(Object object) {
          applyUpdate((User) object);
        }

        public void applyUpdate(User paramAnonymousUser)
        {
          // Fields change on the listed object in place, with no notify. Rows on screen show the
          // new state when next bound.
          paramAnonymousUser.setFollowed(paramUser.isFollowed());
          paramAnonymousUser.setRequested(paramUser.isRequested());
          paramAnonymousUser.setSecret(paramUser.getSecret().booleanValue());
        }
      });
    }
  }
  
  final class ViewHolder
  {
    FollowSocialFriendDetailView itemView;

    private ViewHolder() {}
  }
}
