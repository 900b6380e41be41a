/*
 * Key-value storage on a private SharedPreferences file that keeps every value as a string and
 * hands it out wrapped in a ConfigItem2. Writes go through an Editor with apply, and PrefsConfig
 * reads the same file through getPrefs.
 */
package app.media;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class PrefsStorage implements ConfigStorage<ConfigItem2> {
    private SharedPreferences prefs;

    public PrefsStorage(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    SharedPreferences getPrefs() {
        return prefs;
    }

    public ConfigItem2 getItem(String key) {

        ConfigItem2 item = null;
        // An absent key yields null rather than an item, and the catch in StorageConfig's getters
        // turns that into their defaults.
        String value = prefs.getString(key, null);
        if (value != null) {
            item = new ConfigItem2(key, value);
        }
        return item;
    }

    @Override
    public ConfigItem2 get(String key){
        return getItem(key);
    }

    @Override
    public Collection<ConfigItem2> getAll() {
        Map<String, ?> map = prefs.getAll();
        ArrayList<ConfigItem2> list = new ArrayList<ConfigItem2>();

        if (map != null && map.size() > 0) {

            for (String key : map.keySet()) {
                // String.valueOf turns each entry into text, so entries of any type come back as
                // items.
                list.add(new ConfigItem2(key, String.valueOf(map.get(key))));
            }
        }

        return list;
    }

    @Override
    public boolean putValue(String key, Object value) {

        SharedPreferences.Editor editor = prefs.edit();
        // String.valueOf stores 5 as "5", true as "true" and null as "null".
        String strValue = String.valueOf(value);
        editor.putString(key, strValue);
        // apply updates memory at once and writes to disk in the background, so a true result
        // means the edit was queued, not that it was saved.
        editor.apply();
        return true;
    }

    @Override
    public boolean putString(String key, String value) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
        return true;
    }

    @Override
    public boolean remove(String key) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
        return true;
    }
}
