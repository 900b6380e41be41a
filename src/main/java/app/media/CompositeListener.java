/*
 * Fans each EffectListener event out to every listener registered through addListener, in the
 * order they were added, and exposes them as a read-only list.
 */
package app.media;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CompositeListener implements EffectListener {

    /**
     * Null listeners are skipped; the same listener added twice is stored twice and so receives
     * each event twice.
     */
    public void addListener(EffectListener listener) {
        if (listener != null) {
            if (listeners == null) {
                listeners = new LinkedList<EffectListener>();
            }
            listeners.add(listener);
        }
    }

    /**
     * Returns a read-only view backed by the live list, so later additions show through it, or the
     * shared empty list when none are registered.
     */
    public List<EffectListener> getListeners() {
        if (listeners != null && !listeners.isEmpty()) {
            return Collections.unmodifiableList(listeners);
        } else {
            return Collections.emptyList();
        }
    }

    private List<EffectListener> listeners = new LinkedList<EffectListener>();

    @Override
    public void onStart(Effect effect) {
        // listeners starts empty, so dispatching any event before the first addListener call
        // reaches no listener.
        for (EffectListener listener : listeners) {
            listener.onStart(effect);
        }
    }

    @Override
    public void onEnd(Effect effect) {
        for (EffectListener listener : listeners) {
            listener.onEnd(effect);
        }
    }

    @Override
    public void onError(Effect effect, Exception ex) {
        for (EffectListener listener : listeners) {
            listener.onError(effect, ex);
        }
    }
}
