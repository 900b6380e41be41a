/*
 * Creates three plugin modules from fully qualified class names, using the application's class
 * loader, and hands each one to ModuleRegistry. registerPlugins runs the user, live and Google
 * lookups in a fixed order. loadPlugin loads each class by reflection and calls its no-argument
 * constructor.
 */
package com.talnenia.musically.plugin;

import android.app.Application;

import com.talnenia.musically.muscenter.channel.MusicCenterModule;
import com.talnenia.musically.muscenter.channel.ModuleRegistry;
import com.talnenia.musically.muscenter.module.api.GoogleModule;
import com.talnenia.musically.muscenter.module.api.LiveModule;
import com.talnenia.musically.muscenter.module.api.UserModule;

public class PluginLoader {

    public static void registerPlugins(Application application){
        
        ModuleRegistry.setUserModule(
                (UserModule) loadPlugin(
                        application,
                        "com.talnenia.musically.directly.DirectlyPluginProfile"));

        ModuleRegistry.setLiveModule(
                (LiveModule) loadPlugin(
                        application,
                        "com.talnenia.lively.LivelyPluginProfile"));

        ModuleRegistry.setGoogleModule(
                (GoogleModule) loadPlugin(
                        application,
                        "com.talnenia.musically.youtube.YoutubePluginProfile"));

    }

    @SuppressWarnings("unchecked")
    private static <T extends MusicCenterModule> T loadPlugin(Application application, String className) {

        // Class-loading, instantiation and access failures are printed and produce a null result.
        // The matching registry setter then receives null, and the remaining plugins still load.
        // Other exceptions, such as a ClassCastException when the loaded class is not a
        // MusicCenterModule, are not caught and reach registerPlugins.
        try {
            Class<?> clazz = application.getClassLoader().loadClass(className + "");
            return (T) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;

    }

}
