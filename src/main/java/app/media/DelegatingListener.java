/*
 * Forwards onStart, onEnd and onError unchanged to a single wrapped listener, and drops each event
 * when that listener is null.
 */
package app.media;

public class DelegatingListener implements EffectListener {

    /**
     * Subclasses may read or replace it; null is allowed and turns every forward into a no-op.
     */
    protected EffectListener delegate;

    public DelegatingListener(EffectListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onStart(Effect effect) {
        if (delegate != null) {
            delegate.onStart(effect);
        }
    }

    @Override
    public void onEnd(Effect effect) {
        if (delegate != null) {
            delegate.onEnd(effect);
        }
    }

    @Override
    public void onError(Effect effect, Exception ex) {
        if (delegate != null) {
            delegate.onError(effect, ex);
        }
    }
}
