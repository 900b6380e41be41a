package app.media;

import java.util.List;

/**
 * A fetch that can be tried against several navigation services in turn.
 */
public interface NavigatorFetchTask<T> {

    /**
     * The services to try, in order.
     */
    List<T> getCandidates();

    /**
     * One attempt against the service currently chosen; null when it gave nothing.
     */
    Object fetch();
}
