/*
 * Passes each effect event (start, error, end) on to the wrapped EffectListener and drops it when
 * that delegate is null, so a subclass can override one callback and keep the rest forwarded.
 */
package com.talnenia.musically.musmedia.video.clip;

public class ForwardingListener implements EffectListener {
  protected EffectListener delegate;

  public ForwardingListener(EffectListener delegate) {
    this.delegate = delegate;
  }

  @Override
  public void onStart(Effect effect) {
    if (delegate != null)
      delegate.onStart(effect);
  }

  @Override
  public void onError(Effect effect, Exception e) {
    if (delegate != null)
      delegate.onError(effect, e);
  }

  @Override
  public void onEnd(Effect effect) {
    if (delegate != null)
      delegate.onEnd(effect);
  }
}
