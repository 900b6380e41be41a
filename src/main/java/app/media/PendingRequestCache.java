/*
 * Process-wide map from a request hash code to the NavigateKey value recorded for it.
 * putFromAnnotations fills it, and NavigatorRequestRewriter consumes each entry once through
 * remove. All access is synchronized on the map itself. Expiry is lazy: each put looks only at the
 * oldest entry and drops it if it is more than two seconds old, so each insertion removes at most
 * one stale entry.
 */
package app.media;

import java.lang.annotation.Annotation;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PendingRequestCache {
    private static PendingRequestCache instance = new PendingRequestCache();
    private LinkedHashMap<Integer, PendingRequest> pendingRequests = new LinkedHashMap<>();
    /**
     * Reassigned on every put, inside the lock.
     */
    private Iterator<Map.Entry<Integer, PendingRequest>> iterator = null;

    private PendingRequestCache() {
    }

    public static PendingRequestCache getInstance() {
        return instance;
    }

    public void put(int hashCode, PendingRequest req) {
        synchronized (pendingRequests) {
            // Re-putting an existing key replaces the value but keeps that key's original position
            // in LinkedHashMap insertion order.
            pendingRequests.put(hashCode, req);
            if (!pendingRequests.isEmpty()) {
                // drop the oldest entry once it has expired
                iterator = this.pendingRequests.entrySet().iterator();
                if (null != iterator && iterator.hasNext()) {
                    PendingRequest req1 = iterator.next().getValue();
                    // Example: an entry stamped at 1000 ms is dropped by a put at 3500 ms, since
                    // 2500 > 2000. If the map held nothing before, the new entry is the oldest, so
                    // an entry with timestamp 0 is removed at once.
                    if (null != req1 && isExpired(req1.getTimestamp())) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    public PendingRequest remove(int hashCode) {
        synchronized (pendingRequests) {
            return pendingRequests.remove(hashCode);
        }
    }

    /**
     * If several NavigateKey annotations are present, the last one wins. With none, the entry is
     * stored with a null URL and a zero timestamp, so it already counts as expired.
     */
    public void putFromAnnotations(int hashCode, Annotation[] annotations) {
        // Null annotations store nothing, and any exception while building the entry is only
        // logged.
        if (annotations != null) {
            try {
                PendingRequest req = new PendingRequest();
                for (Annotation annotation : annotations) {
                    if (annotation != null && annotation instanceof NavigateKey) {
                        req.setUrl(((NavigateKey) annotation).value());
                        req.updateTimestamp();
                    }
                }
                put(hashCode, req);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isExpired(long timestamp) {
        // Strictly greater, so an entry exactly 2000 ms old is still kept.
        return System.currentTimeMillis() - timestamp > 2000;
    }
}
