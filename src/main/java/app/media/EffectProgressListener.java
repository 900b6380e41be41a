/*
 * Counts finished effects: each onEnd first goes to the delegate, then completed is bumped and
 * reported against total through the abstract onProgress.
 */
package app.media;

/**
 * calculate progress(complete_numbers / total_numbers)
 */
public abstract class EffectProgressListener extends DelegatingListener {

    public EffectProgressListener() {
        this(null, 0);
    }

    public EffectProgressListener(EffectListener listener, int total) {
        super(listener);
        this.total = total;
    }

    /**
     * Never reset, so a reused instance keeps counting; with total 3 the third onEnd reports
     * onProgress(3, 3).
     */
    private int completed;
    private int total;

    public void setTotal(int val) {
        this.total = val;
    }

    public abstract void onProgress(int completed, int total);

    @Override
    public void onEnd(Effect effect) {
        super.onEnd(effect);
        this.completed++;
        this.onProgress(this.completed, this.total);
    }
}
