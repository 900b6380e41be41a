package app.media;

import java.util.ArrayList;
import java.util.List;

/**
 * Tries the service that answered last time first, then the configured ones in their order.
 * Null entries are left out.
 */
public class DefaultNavigatorFetchTask<T> implements NavigatorFetchTask<T> {
    private final List<T> candidates = new ArrayList<T>();
    private final NavigatorFetcher fetcher;

    public DefaultNavigatorFetchTask(T cached, T[] configured, NavigatorFetcher fetcher) {
        this.fetcher = fetcher;
        if (cached != null) {
            candidates.add(cached);
        }
        if (configured != null) {
            for (T candidate : configured) {
                if (candidate != null) {
                    candidates.add(candidate);
                }
            }
        }
    }

    @Override
    public List<T> getCandidates() {
        return candidates;
    }

    @Override
    public Object fetch() {
        return fetcher.fetch();
    }
}
