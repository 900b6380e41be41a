/*
 * Forwards each effect event (start, complete, error) to one optional wrapped listener and does
 * nothing when it is null. Subclasses can then add behaviour and still pass events downstream.
 */
package com.talnenia.musically.musmedia.video.effect;

public class DelegatingListener implements EffectListener {
  protected EffectListener listener;

  public DelegatingListener(EffectListener listener) {
    this.listener = listener;
  }

  @Override
  public void onStart(Effect effect) {
    if (listener != null) {
      listener.onStart(effect);
    }
  }

  @Override
  public void onComplete(Effect effect) {
    if (listener != null) {
      listener.onComplete(effect);
    }
  }

  @Override
  public void onError(Effect effect, Exception e) {
    if (listener != null) {
      listener.onError(effect, e);
    }
  }
}
