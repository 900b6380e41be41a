/*
 * Plain CacheMarker implementation with no members of its own.
 */
package app.media;

public class DefaultCacheMarker implements CacheMarker {
}
