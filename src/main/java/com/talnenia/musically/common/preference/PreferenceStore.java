package com.talnenia.musically.common.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnenia.musically.common.utils.ContextUtils;

/**
 * Wraps one private SharedPreferences file, opened once when the store is built. All reads and
 * writes go through the single ValueAccessor.
 */
public class PreferenceStore {
    private SharedPreferences prefs;
    private ValueAccessor valueAccessor;

    public PreferenceStore(String prefName) {
        // MODE_PRIVATE limits the file to this app's own user id.
        prefs = ContextUtils.app().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        valueAccessor = new ValueAccessor();
    }

    public ValueAccessor getValueAccessor() {
        return valueAccessor;
    }

    class ValueAccessor {
        public int getInt(String key, int defaultValue) {
            return prefs.getInt(key, defaultValue);
        }

        public long getLong(String key, long defaultValue) {
            return prefs.getLong(key, defaultValue);
        }

        public String getString(String key, String defaultValue) {
            return prefs.getString(key, defaultValue);
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            return prefs.getBoolean(key, defaultValue);
        }

        /**
         * apply() updates memory at once and writes to disk in the background. A failed disk write
         * is not reported to the caller.
         */
        public void putInt(String key, int value) {
            prefs.edit().putInt(key, value).apply();
        }

        public void putLong(String key, long value) {
            prefs.edit().putLong(key, value).apply();
        }

        public void putString(String key, String value) {
            prefs.edit().putString(key, value).apply();
        }

        public void putBoolean(String key, boolean value) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }
}
