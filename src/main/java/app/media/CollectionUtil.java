package app.media;

/**
 * CollectionUtils under the name some callers use.
 */
public class CollectionUtil extends CollectionUtils {
}
