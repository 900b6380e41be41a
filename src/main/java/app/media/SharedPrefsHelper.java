/*
 * Opens a named private SharedPreferences file when constructed, and exposes typed get and put
 * calls through an inner Accessor bound to that file. Subclasses such as AppPrefs build their
 * key-specific methods on this accessor.
 */
package app.media;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps one private preferences file named by the constructor; the AppGlobals context must
 * already exist.
 */
public class SharedPrefsHelper {

    private SharedPreferences prefs;

    private Accessor accessor;

    public SharedPrefsHelper(String name) {
        this.prefs = AppGlobals.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        this.accessor = new Accessor();
    }


    public Accessor getAccessor() {
        return this.accessor;
    }

    /**
     * Inner, not static, so each Accessor reads and writes the prefs of the helper that created
     * it.
     */
    public class Accessor {
        public boolean getBoolean(String key, boolean defaultValue) {
            // Returns the default when the key is absent; SharedPreferences throws
            // ClassCastException if the key holds a value of another type.
            return prefs.getBoolean(key, defaultValue);
        }

        public void putBoolean(String key, boolean value) {
            // Each put opens its own editor and applies it: later reads see the value at once,
            // while the disk write happens in the background.
            prefs.edit().putBoolean(key, value).apply();
        }

        public String getString(String key, String defaultValue) {
            return prefs.getString(key, defaultValue);
        }

        public void putString(String key, String value) {
            // Putting a null string removes the key, so later getString calls return the caller's
            // default.
            prefs.edit().putString(key, value).apply();
        }

        public int getInt(String key, int defaultValue) {
            return prefs.getInt(key, defaultValue);
        }

        public void putInt(String key, int value) {
            prefs.edit().putInt(key, value).apply();
        }

        public long getLong(String key, long defaultValue) {
            return prefs.getLong(key, defaultValue);
        }

        public void putLong(String key, long value) {
            prefs.edit().putLong(key, value).apply();
        }

    }
}
