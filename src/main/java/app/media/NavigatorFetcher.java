package app.media;

/**
 * One attempt to fetch data from the navigation service currently chosen for a key; null when
 * the attempt gave nothing.
 */
public interface NavigatorFetcher {
    Object fetch();
}
