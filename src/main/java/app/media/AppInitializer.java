package app.media;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.karumi.dexter.Dexter;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.muscenter.channel.ModuleRegistry;
import com.talnenia.musically.musservice.dao.DatabaseHelper;
import com.talnenia.musically.plugin.PluginLoader;

import java.util.Locale;

/**
 * Runs the application's start-up work from MusicallyApplication.onCreate: the app-wide config,
 * the database, the image pipeline, the Facebook SDK, the permission helper, the navigator client
 * and the plugin profiles.
 */
public class AppInitializer {
    /**
     * The live long connection's address, which Messenger reads as EnvironmentConfig.getMessengerUrl();
     * -Dmusically.messenger.url=ws://127.0.0.1:PORT/ points it at a server on this machine.
     */
    private static final String MESSENGER_URL =
            System.getProperty("musically.messenger.url", "wss://live-long-conn.messenger.example/");
    private final Application application;

    public AppInitializer(Application application) {
        this.application = application;
    }

    public void start() {
        // ContextUtils first of all: the preferences and helpers below read the application there.
        ContextUtils.initialize(new ContextUtils.OptionsProvider() {
            @Override
            public boolean isPlayTypeSoftDefault() {
                return false;
            }

            @Override
            public Context getContext() {
                return application;
            }

            @Override
            public String getApplicationProcessName() {
                return application.getApplicationInfo().processName;
            }
        });
        // Then EnvironmentConfig: the network helpers read its context.
        EnvironmentConfig.init(new AppEnvironment(application, "", AppHostConfig.isDebug(),
                        System.getProperty("http.agent"), AppHostConfig.getVersionName(),
                        String.valueOf(AppHostConfig.getVersionCode()), MESSENGER_URL, Build.VERSION.RELEASE,
                        "", Locale.getDefault().toString(), AppHostConfig.getPushChannel(),
                        Locale.getDefault().getCountry(), AppHostConfig.getVersionCode()),
                new HttpHeaderProvider());
        DatabaseHelper.setApplication(application);
        // The app's own hosts follow those MusicallyApplication gave AppHostConfig; the rest stay as they are.
        com.talnenia.musically.common.config.AppConfig.configure(
                com.talnenia.musically.common.config.AppConfig.getDevServerUrl(), AppHostConfig.getBaseUrl(),
                AppHostConfig.getDirectHost(), com.talnenia.musically.common.config.AppConfig.getDeviceTestUrl(),
                com.talnenia.musically.common.config.AppConfig.getCollectUrl(), AppHostConfig.getGcmSenderId(),
                com.talnenia.musically.common.config.AppConfig.getAppChannel(), AppHostConfig.getVersionCode(),
                AppHostConfig.getLibraryHost(), null, com.talnenia.musically.common.config.AppConfig.enabled);
        // The request headers wait for the security components, so they start here.
        SecurityGuardUtils.getInstance().init(application,
                com.talnenia.musically.common.config.AppConfig.getAppChannel());
        // The statistics session that screens and events read through getPageStackTracker().
        ((MusicallyApplication) application).setPageStackTracker(new PageStackTracker());
        // The HTTP clients' settings: the interceptor modules, no extra DNS listener.
        NetworkConfig.init(new OkHttpConfig(null, AppModules.modules, AppModules.emptyModules));
        Fresco.initialize(application, ImagePipelineFactory.createImagePipelineConfig(application));
        // The Facebook SDK (login, friends, sharing) reads its app id from the manifest's meta-data.
        FacebookSdk.sdkInitialize(application);
        // Dexter 2 asks for runtime permissions only once it holds the context.
        Dexter.initialize(application);
        NavigatorClient.getInstance().init(null);
        // Class names of the plugin profiles, then the modules loaded from them.
        PluginInitializer.initPlugins(application);
        PluginLoader.registerPlugins(application);
        // The chat service is set up here too: a new user's onboarding logs in to chat before the
        // main screen (AppInitHelper.initAfterLaunch) is ever shown.
        ServiceRegistry.getMusicService().init(application);
        ModuleRegistry.getInstance().initDirectly(application);
        // The live module's own start (its config, gift and coin-drop data, statistics, monitors),
        // with the values EnvironmentConfig got above in AppEnvironment's order; nothing else calls it.
        ServiceRegistry.getLivelyService().initLively(application, AppHostConfig.isDebug(), AppHostConfig.getVersionName(),
                String.valueOf(AppHostConfig.getVersionCode()), MESSENGER_URL, Build.VERSION.RELEASE, "",
                Locale.getDefault().toString(), AppHostConfig.getPushChannel(), AppHostConfig.getVersionCode());
    }
}
