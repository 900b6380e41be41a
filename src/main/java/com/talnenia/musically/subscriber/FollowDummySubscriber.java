package com.talnenia.musically.subscriber;

import android.content.Context;

import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;

import app.media.PreloadHelper;

public class FollowDummySubscriber<T> extends MusCommonSubscriber<T>
{
  public FollowDummySubscriber() {}

  public FollowDummySubscriber(Context paramContext)
  {
    super(paramContext);
  }

  @Override
  public void onNext(T paramT)
  {
    // Preloading is asked for after the base handling, once per emitted item.
    super.onNext(paramT);
    PreloadHelper.getInstance().preloadIfAllowed();
  }
}
