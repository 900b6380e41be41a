/*
 * Callbacks for an effect's start, its failure with the exception, and its completion.
 */
package app.media;

public interface EffectListener {
    public void onStart(Effect effect);

    public void onError(Effect effect, Exception e);

    public void onEnd(Effect effect);
}
