package app.media;

import com.torrobex.crystalexpress.ad.CEAdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds at most 5 ad views in insertion order. Each key has one listener, held weakly, that can
 * veto eviction and is told about removals.
 */
public class AdViewCache {
    static private AdViewCache instance = null;

    private List<CEAdView> views = null;
    private Map<String, WeakReference<CacheListener>> listeners = null;
    private String currentKey = null;

    private AdViewCache() {
        views = new ArrayList<CEAdView>(5);
        listeners = new HashMap<String, WeakReference<CacheListener>>();
    }

    public static AdViewCache getInstance() {
        if (instance == null) {
            instance = new AdViewCache();
        }

        return instance;
    }

    public void registerListener(CacheListener listener) {
        if (listener == null || listener.getKey() == null) {
            return;
        }

        String key = listener.getKey();

        // A key keeps its registered listener while it is alive; later listeners for that key are ignored until it is collected.
        if (getListener(key) == null) {
            // use weak reference here to avoid memory leak
            listeners.put(key, new WeakReference<CacheListener>(listener));
        }
    }

    /**
     * Removes only the first view that matches both the key and the position.
     */
    public synchronized void removeView(String key, int position) {
        // remove the view from cache
        for (int i = 0 ; i < views.size() ; i++) {
            CEAdView v = views.get(i);

            if (v.matchesKey(key) && v.getPosition() == position) {
                views.remove(i);
                break;
            }
        }
    }

    public synchronized CEAdView findView(String key, int position) {
        for (CEAdView v : views) {
            if (v.matchesKeyAndPosition(key, position)) {
                return v;
            }
        }

        return null;
    }

    /**
     * The previous key's listener is sent the new key. Nothing is sent when the key is unchanged
     * or there was no previous key.
     */
    public void setCurrentKey(String key) {
        // if the key is not matched, we should send release key event
        if (currentKey != null && !currentKey.equals(key)) {
            CacheListener listener = getListener(currentKey);

            if (listener != null) {
                listener.onKeyReleased(key);
            }
        }

        currentKey = key;
    }

    public void releaseKey(String key) {
        // make a copy of all views under this key
        List<CEAdView> keyCopied = new ArrayList<CEAdView>();

        for (CEAdView v : views) {
            if (v.matchesKey(key)) {
                keyCopied.add(v);
            }
        }

        CacheListener listener = getListener(key);

        /// notify listener about key releasing event
        if (listener != null) {
            for (CEAdView v : keyCopied) {
                // notify listener about each view getting evicted
                listener.onViewEvicted(v);

                // remove the view from cache
                views.remove(v);
            }
        } else {
            for (CEAdView v : keyCopied) {
                // remove the view from cache
                views.remove(v);
            }
        }

        // if we would release current key, make currentKey
        // to be null
        if (currentKey != null && currentKey.equals(key)) {
            currentKey = null;
        }
    }

    /**
     * If every listener refuses, eviction removes nothing and the list grows past 5.
     */
    public void addView(CEAdView view) {
        if (views.size() >= 5) {
            // find an old view to remove
            evictOldest();
        }

        // add the new view into cache
        views.add(view);
    }

    private synchronized void evictOldest() {
        if (views.size() == 0) {
            return;
        }

        CEAdView oldest = null;

        // Views whose listener refuses are skipped. On a tie in last-used time, the earlier view
        // is kept as the candidate.
        for (CEAdView v : views) {
            // check if the owner will let the view go first
            CacheListener listener = getListener(v.getKey());

            if (listener != null && !listener.canRelease(v)) {
                continue;
            }

            if (oldest == null || oldest.getLastUsedTime() > v.getLastUsedTime()) {
                oldest = v;
            }
        }

        // remove the oldest view from cache
        if (oldest != null) {
            CacheListener listener = getListener(oldest.getKey());
            if (listener != null) {
                listener.onViewEvicted(oldest);
            }

            views.remove(oldest);
        }
    }

    /**
     * Returns null when no listener is registered or the listener has been collected.
     */
    private CacheListener getListener(String key) {
        return (listeners.containsKey(key) && listeners.get(key) != null && listeners.get(key).get() != null ? listeners.get(key).get() : null);
    }

    /**
     * canRelease is checked during eviction. onViewEvicted is called before the view is removed.
     * onKeyReleased receives the key that replaced this one.
     */
    public interface CacheListener {
        boolean canRelease(CEAdView view);
        void onViewEvicted(CEAdView view);
        void onKeyReleased(String newKey);
        String getKey();
    }
}
