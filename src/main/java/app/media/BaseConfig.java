/*
 * Wraps a ConfigStorage so that reads and writes go through one object, and leaves the typed
 * getters of ConfigReader to the subclasses.
 */
package app.media;

import android.text.TextUtils;

public abstract class BaseConfig<T, S extends ConfigStorage<T>> implements ConfigReader<T> {

    private S storage;

    public BaseConfig(S storage) {
        this.storage = storage;
    }

    public T getValue(String key) {

        return storage.get(key);
    }

    public boolean putString(String key, String newValue) {

        return putValue(key, newValue);
    }

    public boolean remove(String key) {
        return getStorage().remove(key);
    }

    protected S getStorage() {

        return storage;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either one throws here before storage is
     * touched; remove does no such check.
     */
    private boolean putValue(String key, Object newValue) {

        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Preference key value cannot be empty.");
        }

        return getStorage().putValue(key, newValue);
    }
}
