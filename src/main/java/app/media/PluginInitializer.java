/*
 * Initializes ServiceRegistry with the application and an empty string, then registers five plugin
 * classes by fully qualified name; as plain strings, a renamed or removed class is not caught by
 * the compiler.
 */
package app.media;

import android.app.Application;

public class PluginInitializer {
    public static void initPlugins(Application application) {
        ServiceRegistry.init(application, "");
        ServiceRegistry.setLivelyClassName("com.talnenia.lively.LivelyPluginProfile");
        ServiceRegistry.setMessageClassName("com.talnenia.musically.alipush.AliPushPluginProfile");
        ServiceRegistry.setNavigateClassName("com.talnenia.musically.MusicallyPluginProfile");
        ServiceRegistry.setGcmClassName("com.talnenia.musically.gcmpush.GcmPushPluginProfile");
        ServiceRegistry.setMusicClassName("com.talnenia.musically.chat.ChatPluginProfile");
    }

}
