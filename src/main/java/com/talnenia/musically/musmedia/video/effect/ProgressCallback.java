/*
 * Counts the effects that complete and reports progress after each one, once the completion has
 * been forwarded to the wrapped listener. Subclasses supply onProgress.
 */
package com.talnenia.musically.musmedia.video.effect;

public abstract class ProgressCallback extends DelegatingListener {

  private int totalCount;

  private int completedCount;

  public ProgressCallback() {
    this(null, 0);
  }

  public ProgressCallback(EffectListener listener, int totalCount) {
    super(listener);
    this.totalCount = totalCount;
  }

  public void setTotalCount(int totalCount) {
    this.totalCount = totalCount;
  }

  @Override
  public void onComplete(Effect effect) {
    super.onComplete(effect);
    // With a total of 5, the third completion calls onProgress(3, 5). The default constructor
    // leaves the total at 0 until setTotalCount is called.
    completedCount++;
    onProgress(completedCount, totalCount);
  }


  public abstract void onProgress(int completed, int total);
}
