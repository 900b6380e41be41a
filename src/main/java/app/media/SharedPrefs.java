/*
 * Wraps one named private SharedPreferences file and offers typed reads and writes through a
 * PrefsAccessor. Subclasses such as UserPrefs and ServerTimePrefs each build one instance per file
 * name.
 */
package app.media;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    private SharedPreferences preferences;
    private PrefsAccessor accessor;

    public SharedPrefs(String name) {
        // Uses the context from EnvironmentConfig, which must be set before the first instance is built.
        preferences = EnvironmentConfig.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        accessor = new PrefsAccessor();
    }

    public PrefsAccessor getAccessor() {
        return accessor;
    }

    /**
     * An inner class, so each accessor works on the preferences of the SharedPrefs that created
     * it. Reads return the default when the key is absent. Writes use apply, which updates memory
     * at once and saves to disk in the background.
     */
    class PrefsAccessor {

        public boolean getBoolean(String key, boolean defValue) {
            return preferences.getBoolean(key, defValue);
        }

        public void putBoolean(String key, boolean value) {
            preferences.edit().putBoolean(key, value).apply();
        }

        public String getString(String key, String defValue) {
            return preferences.getString(key, defValue);
        }

        public void putString(String key, String value) {
            preferences.edit().putString(key, value).apply();
        }

        public long getLong(String key, long defValue) {
            return preferences.getLong(key, defValue);
        }

        public void putLong(String key, long value) {
            preferences.edit().putLong(key, value).apply();
        }
    }
}
