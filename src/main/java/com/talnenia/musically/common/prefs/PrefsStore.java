/*
 * Opens a named, app-private SharedPreferences file and exposes typed get and put calls through
 * one Accessor. Each get passes its default straight through. Each put writes a single key at
 * once.
 */
package com.talnenia.musically.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnenia.musically.common.utils.ContextUtils;

/**
 * Writes are applied asynchronously. The data are cached in memory.
 */
public class PrefsStore {

    private SharedPreferences prefs;

    private Accessor accessor;

    public PrefsStore(String name) {
        // Needs the application context from ContextUtils.app() to be available when a store is
        // constructed.
        prefs = ContextUtils.app().getSharedPreferences(name, Context.MODE_PRIVATE);
        accessor = new Accessor();
    }

    public Accessor getAccessor()
    {
        return accessor;
    }
    /**
     * An inner (non-static) class, so each Accessor reads and writes the prefs of the store that
     * created it.
     */
    class Accessor
    {
         public boolean getBoolean(String key, boolean defVal) {
             return prefs.getBoolean(key, defVal);
        }

         public void putBoolean(String key, boolean val)
         {
            // Every put opens a fresh editor holding one change and calls apply(), which returns
            // without waiting for the disk write.
            prefs.edit().putBoolean(key, val).apply();
        }

         public String getString(String key, String defVal) {
             return prefs.getString(key, defVal);
        }

         public void putString(String key, String val)
         {
            prefs.edit().putString(key, val).apply();
        }

         public int getInt(String key, int defVal) {
             return prefs.getInt(key, defVal);
        }

         public void putInt(String key, int val)
         {
            prefs.edit().putInt(key, val).apply();
        }

         public long getLong(String key, long defVal) {
             return prefs.getLong(key, defVal);
        }

         public void putLong(String key, long val)
         {
            prefs.edit().putLong(key, val).apply();
        }
    }
}
