/*
 * Runs the base onNext handling for each value, then asks PreloadHelper to preload if allowed,
 * without looking at the value.
 */
package com.talnenia.musically.subscriber;

import android.content.Context;

import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;

import app.media.PreloadHelper;

public class FollowDummySubscriber<T> extends MusCommonSubscriber<T>
{
  public FollowDummySubscriber() {}

  public FollowDummySubscriber(Context context)
  {
    super(context);
  }

  @Override
  public void onNext(T value)
  {
    super.onNext(value);
    PreloadHelper.getInstance().preloadIfAllowed();
  }
}
