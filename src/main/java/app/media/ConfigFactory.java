/*
 * Picks the config backend from an int and builds it over the application context, so the returned
 * object holds no Activity.
 */
package app.media;

import android.content.Context;

import com.talnenia.musically.musservice.storage.ContentProviderStorage;

public class ConfigFactory {

    // type 1 selects the content provider storage, anything else shared preferences
    public static BaseConfig create(Context context, int type){

        BaseConfig config;
        switch (type){
            case 1:config = new ContentProviderConfig(new ContentProviderStorage(context.getApplicationContext()));break;
            // Shared preferences are read from the private file named config_items.
            default:config = new PrefsConfig(new PrefsStorage(context.getApplicationContext(), "config_items"));
        }

        return config;
    }
}
