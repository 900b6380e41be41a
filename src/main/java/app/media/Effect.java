/*
 * Minimal contract for a runnable effect that exposes its progress listener.
 */
package app.media;

public interface Effect {
    public EffectListener getCallback();

    public void execute();
}
