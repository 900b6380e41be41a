package app.media;

/**
 * Counts down from a start value, one decrement per finished task, and tells the listener each
 * new value. The listener sees 0 once every task has reported.
 */
public class Countdown {

    public interface CountListener {
        void onCountChanged(int number);
    }

    private int count;
    private final CountListener listener;

    public Countdown(int count, CountListener listener) {
        this.count = count;
        this.listener = listener;
    }

    /**
     * Stops at 0: extra calls change nothing and are not reported.
     */
    public synchronized void decrement() {
        if (count <= 0) {
            return;
        }
        count--;
        if (listener != null) {
            listener.onCountChanged(count);
        }
    }
}
