/*
 * ListView adapter of users shown as FollowSocialFriendDetailView rows, which stays subscribed to
 * UserHolder events on the shared EventBus. Each event goes to updateUser, which finds the first
 * listed user with the same id and copies the followed, requested and secret flags onto it on the
 * main thread. If the adapter's context is a BaseFragmentActivity, the subscription is handed to
 * that activity.
 */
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

public class SocialFriendsAdapter
  extends MusListAdapter<User>
{
  public SocialFriendsAdapter(Context context)
  {
    super(context);
    // Subscribing in the constructor means each adapter instance adds its own listener.
    subscribeUserUpdates();
  }
  
  private void subscribeUserUpdates()
  {
    Subscription subscription = EventBus.getInstance().toObservable(UserHolder.class).subscribe(new SimpleSubscriber()
    {
      @Override
      public void onNext(Object object)
      {
        applyHolder((UserHolder) object);
      }

      public void applyHolder(UserHolder holder)
      {
        User user = holder.getUser();
        SocialFriendsAdapter.this.updateUser(user);
      }
    });
    // With any other context, the subscription is not handed to an activity.
    if ((getAdapterContext() instanceof BaseFragmentActivity)) {
      ((BaseFragmentActivity)getAdapterContext()).addSubscription(subscription);
    }
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder;
    if (convertView == null)
    {
      holder = new ViewHolder();
      convertView = new FollowSocialFriendDetailView(parent.getContext());
      holder.itemView= ((FollowSocialFriendDetailView) convertView);
      convertView.setTag(holder);
    }
    // Read again from the tag on both paths, so new and recycled rows are handled the same way.
    holder = (ViewHolder)convertView.getTag();
    holder.itemView.bindUser(getItem(position), true);
    return convertView;
  }
  
  public void updateUser(final User updatedUser)
  {
    if (updatedUser != null)
    {
      // first(predicate) emits only the first match, so a duplicate entry for the same user keeps
      // its old flags; with no match, RxJava sends NoSuchElementException to onError.
      Observable.from(getItems()).first(new Func1<User, Boolean>()
      {
        public Boolean call(User user)
        {
          return (user != null) && (user.getUserId().equals(updatedUser.getUserId()));
        }
      }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
        @Override
        public void onNext(Object object) {
          applyUpdate((User) object);
        }

        public void applyUpdate(User user)
        {
          // Changes the listed User object in place; rows show the new flags when they are next
          // bound.
          user.setFollowed(updatedUser.isFollowed());
          user.setRequested(updatedUser.isRequested());
          user.setSecret(updatedUser.getSecret().booleanValue());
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
