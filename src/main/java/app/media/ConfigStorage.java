/*
 * Key-value store of items of type T whose writes report success as a boolean.
 */
package app.media;

import java.util.Collection;

public interface ConfigStorage<T> {
    T get(String key);
    Collection<T> getAll();
    boolean putValue(String key, Object value);
    boolean putString(String key, String value);
    boolean remove(String key);
}
