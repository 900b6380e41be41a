/*
 * ListView adapter of SuggestedUser entries, each shown by a SuggestUserItemView. From
 * construction it listens for UserHolder events on the shared EventBus and sends each user to
 * updateUser. updateUser finds the first suggestion whose user has the same id and copies its
 * followed, requested and secret flags on the main thread. If the context is a
 * BaseFragmentActivity, the subscription is registered with it. isSameItem lets MusListAdapter
 * match entries by user id.
 */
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

public class SuggestUserAdapter
  extends MusListAdapter<SuggestedUser>
{
  public SuggestUserAdapter(Context context)
  {
    super(context);
    // Each adapter instance opens its own subscription when it is built.
    subscribeUserUpdates();
  }
  
  private void subscribeUserUpdates()
  {

    Subscription subscription = EventBus.getInstance().toObservable(UserHolder.class).subscribe(new SimpleSubscriber() {
      @Override
      public void onNext(Object object) {
        applyHolder((UserHolder) object);
      }

      public void applyHolder(UserHolder holder) {
        User user = holder.getUser();
        SuggestUserAdapter.this.updateUser(user);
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
    if (convertView != null)
    {
      // Recycled rows already carry their ViewHolder as the tag, so no new item view is built.
      holder = (ViewHolder)convertView.getTag();
    }
    else
    {
      holder = new ViewHolder();
      SuggestUserItemView itemView = new SuggestUserItemView(parent.getContext());
      convertView = itemView;
      holder.itemView= itemView;
      convertView.setTag(holder);
    }
    // Reads the item list directly by index.
    SuggestedUser suggestion = getItems().get(position);
    holder.itemView.bindSuggestion(suggestion);
    return convertView;
  }
  
  @Override
  protected boolean isSameItem(SuggestedUser first, SuggestedUser second)
  {
    // Two suggestions count as the same item only when both they and their users are non-null and
    // the user ids are equal through ObjectUtils2.areEqual; for example, an entry with no user
    // never matches anything.
    return first != null && first.getUser() != null && second != null && second.getUser() != null
        ? ObjectUtils2.areEqual(first.getUser().getUserId(), second.getUser().getUserId())
        : false;
  }
  
  public void updateUser(final User updatedUser)
  {
    if (updatedUser != null)
    {
      Observable.from(getItems()).first(new Func1<SuggestedUser, Boolean>()
      {
        public Boolean call(SuggestedUser suggestion)
        {
          // Suggestions without a user are skipped, but the suggestion itself is used without a
          // null check.
          return (suggestion.getUser()!= null) && (suggestion.getUser().getUserId().equals(updatedUser.getUserId()));
        }
      }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
        @Override
        public void onNext(Object object) {
          applyUpdate((SuggestedUser) object);
        }

        public void applyUpdate(SuggestedUser suggestion) {
          suggestion.getUser().setFollowed(updatedUser.isFollowed());
          suggestion.getUser().setRequested(updatedUser.isRequested());
          // getSecret returns a Boolean, which is unboxed here before it is stored.
          suggestion.getUser().setSecret(updatedUser.getSecret().booleanValue());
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
