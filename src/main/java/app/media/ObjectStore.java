/*
 * Process-wide key-value holder for handing arbitrary objects between components, created lazily
 * through its holder class.
 */
package app.media;

import java.util.HashMap;
import java.util.Map;

public class ObjectStore {

    /**
     * A stored null value reads the same as an absent key on get and pop.
     */
    private Map<String, Object> values = new HashMap<>();

    public static ObjectStore getInstance() {
        return Holder.instance;
    }

    private ObjectStore() {

    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public Object remove(String key) {
        return values.remove(key);
    }

    /**
     * Returns the value and drops the key, so a second pop of the same key gives null.
     */
    public Object pop(String key) {
        final Object object = get(key);
        remove(key);
        return object;
    }

    public static class Holder {
        public static ObjectStore instance = new ObjectStore();
    }
}
