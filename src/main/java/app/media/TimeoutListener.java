package app.media;

/**
 * when timer event happened
 */
public interface TimeoutListener
{
    /**
     * called on each timer tick.
     */
    void onTick(long tick);
}
