package app.media;

/**
 * each item view should implements this interface, and return the information about
 * their view
 */
public interface ViewInfoResolver {
    /**
     * Returns view info for the item identified by uuidIdentifier.
     */
    ViewInfo resolveViewInfo(String uuidIdentifier);
}
