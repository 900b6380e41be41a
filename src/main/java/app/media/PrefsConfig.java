/*
 * Reads config values straight from the SharedPreferences behind a PrefsStorage and parses the
 * stored strings into ints and booleans, without going through ConfigItem2.
 */
package app.media;

import android.content.SharedPreferences;

public class PrefsConfig extends StorageConfig<PrefsStorage> {
    private SharedPreferences prefs;

    public PrefsConfig(PrefsStorage prefsStorage) {

        super(prefsStorage);

        this.prefs = prefsStorage.getPrefs();

    }

    @Override
    public int getInt(String key, int defValue) {

        int val;
        // A missing key gives null, and Integer.parseInt(null) throws NumberFormatException, so
        // absent and non-numeric values both end as defValue; "42" gives 42 and "4x" gives
        // defValue.
        String strVal = prefs.getString(key, null);
        try{
            val = Integer.parseInt(strVal);
        }catch (Exception e){
            val = defValue;
        }

        return val;
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {

        boolean val;
        String strVal = prefs.getString(key, null);
        try{
            // parseBoolean never throws, so a present "TRUE" gives true while "yes" gives false
            // rather than defValue.
            val = strVal != null ? Boolean.parseBoolean(strVal) : defValue;
        }catch (Exception e){
            val = defValue;
        }

        return val;
    }

    @Override
    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
