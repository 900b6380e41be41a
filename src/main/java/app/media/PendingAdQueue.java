package app.media;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide list of pending ads in insertion order. Lookups drop stale entries for the key they
 * ask about.
 */
public class PendingAdQueue {
    private static PendingAdQueue instance = null;

    private List<PendingAd> pending = null;

    private PendingAdQueue() {
        pending = new ArrayList<PendingAd>();
    }

    public static synchronized PendingAdQueue getInstance() {
        if (instance == null) {
            instance = new PendingAdQueue();
        }

        return instance;
    }

    public synchronized void enqueue(PendingAd ad) {
        pending.add(ad);
    }

    /**
     * Removes and returns the first ready entry for the key, together with every non-ready entry
     * for that key before it. Returns null when none is ready. Entries after the selected one stay
     * queued.
     */
    public synchronized PendingAd takeAd(String key) {
        PendingAd selected = null;
        ArrayList toRemove = new ArrayList();

        for (PendingAd entry : pending) {
            if (entry.getKey() == key || (key != null && key.equals(entry.getKey()))) {
                // check if this ad is ready to use
                if (entry.getAd().isReady()) {
                    selected = entry;
                    toRemove.add(entry);
                    break;
                }

                // this is out dated ad, flag it to be removed from queue
                toRemove.add(entry);
            }
        }

        // remove all matched entry
        pending.removeAll(toRemove);

        return selected;
    }

    /**
     * Like takeAd, but the ready entry stays queued. Only the non-ready entries for the key ahead
     * of it are dropped.
     */
    public synchronized boolean consumeReady(String key) {
        boolean isReady = false;
        ArrayList toRemove = new ArrayList();

        for (PendingAd entry : pending) {
            if (entry.getKey() == key || (key != null && key.equals(entry.getKey()))) {
                if (entry.getAd().isReady()) {
                    // find one ad for this key
                    isReady = true;
                    break;
                }

                // if the ad if not ready, remove it from queue
                toRemove.add(entry);
            }
        }

        // remove all ad not ready
        pending.removeAll(toRemove);

        return isReady;
    }
}
