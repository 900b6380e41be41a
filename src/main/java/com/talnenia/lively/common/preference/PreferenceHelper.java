/*
 * Wraps one private SharedPreferences file named by the subclass. Typed reads and writes go
 * through an inner Store that shares the outer prefs.
 */
package com.talnenia.lively.common.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnenia.lively.common.util.AppContext;

public class PreferenceHelper {
    private SharedPreferences prefs;
    private Store store;

    public PreferenceHelper(String prefName) {
        // AppContext must already hold a context when a subclass is first built, since the file is
        // opened here.
        prefs = AppContext.getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        store = new Store();
    }

    public Store getStore() {
        return store;
    }

    class Store {

        public boolean getBoolean(String key, boolean defValue) {
            return prefs.getBoolean(key, defValue);
        }

        public void putBoolean(String key, boolean value) {
            // apply updates memory at once and writes to disk in the background without reporting
            // failures.
            prefs.edit().putBoolean(key, value).apply();
        }

        public long getLong(String key, long defValue) {
            return prefs.getLong(key, defValue);
        }

        public void putLong(String key, long value) {
            prefs.edit().putLong(key, value).apply();
        }
    }

}
