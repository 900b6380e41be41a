package app.media;

/**
 * CollectionUtils under the name some callers use.
 */
public class CollectionHelper extends CollectionUtils {
}
