/*
 * Application entry point that fixes the app's hosts and navigator URLs when the class loads, then
 * runs launch timing, configuration and module start-up in attachBaseContext and onCreate. The
 * static block runs before either callback, so every host is set by then; host and navigateUrls
 * redirect them when the musically.api.host property is present. After onCreate, getInstance
 * exposes the instance, which holds shared state such as the current activity, track, badge count
 * and page tracker through plain accessors. It also closes groups of activities kept in
 * MainActivityStack.
 */
package com.talnenia.musically;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.talnenia.musically.activity.EditImageVideoActivity;
import com.talnenia.musically.activity.EditVideoActivity;
import com.talnenia.musically.activity.ImportImageVideoActivity;
import com.talnenia.musically.activity.ImportPrivatesActivity;
import com.talnenia.musically.activity.ImportSlideShowActivity;
import com.talnenia.musically.activity.ImportVideoActivity;
import com.talnenia.musically.activity.NetLocalActivity;
import com.talnenia.musically.activity.ReorderPrivatesActivity;
import com.talnenia.musically.activity.SlideShowActivity;
import com.talnenia.blockdigger.jrt.Config;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.postmusical.view.SoftEncodeRecordActivity;

import java.util.Date;
import java.util.Iterator;

import app.media.PageStackTracker;

public class MusicallyApplication extends MultiDexApplication {
    /**
     * Both timestamps stay null until their setters run, so callers receive a boxed Long that may
     * be null.
     */
    private Long lastTime = null;
    private Long secondaryTime = null;
    /**
     * -Dmusically.api.host=http://127.0.0.1:PORT points the example hosts below at a server on this
     * machine; without it they stay as given.
     */
    private static final String LOCAL_HOST = System.getProperty("musically.api.host");

    static {
        // Every host below passes through host(). The GCM sender id set here is the value
        // MusicallyPluginProfile compares incoming senders against.
        app.media.AppHostConfig.newBuilder()
                .setWebUrl(host("https://www.videoapp.example"))
                .setApiHost(host("https://api.videoapp.example"))
                .setDirectHost(host("https://direct.videoapp.example"))
                .setDeviceHost(host("http://device.devstudio.example"))
                .setLogUrl(host("https://log.videoapp.example/c"))
                .setGcmSenderId("YOUR_GCM_SENDER_ID")
                .setVersionName("6.3.0")
                .setVersionCode(2017112801)
                .setLibraryHost(host("https://library.videoapp.example"))
                .setDebug(false)
                .setPushChannel("productGcmPush")
                .setShareHost(host("https://share.sharesite.example"))
                .install();
        // The navigator patterns are rewritten by host name only, while the base URL goes through
        // host() like the other hosts.
        app.media.NavigatorClient.getInstance()
                .setNavigatorUrls(navigateUrls(app.media.DiscoveryUrls.navigateUrls), host("https://api.videoapp.example"));
    }

    /**
     * Without LOCAL_HOST the URL is returned as is. Otherwise the scheme and host are cut off and
     * LOCAL_HOST is put in front. A URL whose path is /c becomes LOCAL_HOST followed by /c, and a
     * URL with no path becomes LOCAL_HOST alone.
     */
    private static String host(String url) {
        return LOCAL_HOST == null ? url : LOCAL_HOST + url.replaceFirst("^https?://[^/]+", "");
    }

    private static String[] navigateUrls(String[] patterns) {
        if (LOCAL_HOST == null) {
            return patterns;
        }
        String[] local = new String[patterns.length];
        for (int i = 0; i < patterns.length; i++) {
            // the host name alone: NavigatorRequestRewriter swaps the request's host name and keeps its port
            local[i] = patterns[i].replaceFirst("^[^/]+", LOCAL_HOST.replaceFirst("^https?://([^:/]+).*$", "$1"));
        }
        return local;
    }

    private PageStackTracker pageStackTracker;
    /**
     * Assigned in onCreate, so getInstance returns null before then.
     */
    private static MusicallyApplication sInstance;

    private Activity currentActivity;

    public static MusicallyApplication getInstance() {
        return sInstance;
    }

    private Track currentTrack;

    private Integer badgeCount;

    /**
     * Defaults to false until setFeatureEnabled is called.
     */
    private boolean featureEnabled;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // The config is applied only when CoinDropConfig reports it is not yet enabled.
        if (!app.media.CoinDropConfig.isEnabled(this)) {
            // The Config is built from this context, which is usable here only because
            // super.attachBaseContext has already run.
            app.media.CoinDropConfig.applyConfig(new Config(this));
        }

        // The timer is reset before the first step is logged, so the begin and finish marks around
        // the session record are measured from this point.
        app.media.LaunchTimer.resetStartTime();
        app.media.LaunchTimer.logLaunchStep("begin");
        app.media.SysResponseTracker.recordSession("LAUNCH_DID_FINISH_LAUNCH", new Date().getTime());
        app.media.LaunchTimer.logLaunchStep("finish");

    }

    @Override
    public void onCreate() {
        // The begin mark comes before super.onCreate, so the framework's own creation work is
        // included in the measured step.
        app.media.LaunchTimer.logLaunchStep("begin");
        super.onCreate();
        registerActivityLifecycleCallbacks(app.media.ActivityLifecycleTracker.getInstance());
        // sInstance is assigned before AppInitializer and AppModules run, so any code they call
        // can reach getInstance. The lifecycle tracker is registered earlier still.
        sInstance = this;
        new app.media.AppInitializer(this).start();
        app.media.AppModules.initModules(this);
        app.media.LaunchTimer.logLaunchStep("finish");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_UI_HIDDEN clears the MediaChooser; every other level is handled by the
        // framework alone.
        switch (level) {
            case TRIM_MEMORY_UI_HIDDEN:
                app.media.MediaChooser.getInstance().clearAll();
                break;
        }
    }

    public Integer getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(Integer badgeCount) {
        this.badgeCount = badgeCount;
    }

    public void clearActivityStack() {
        app.media.MainActivityStack.getInstance().finishAll();
    }

    public void finishEditActivities() {
        // Walks the activities in MainActivityStack and finishes each editing or import screen
        // listed below. Each one is removed through the iterator, so the loop stays valid while
        // the collection shrinks.
        Iterator<Activity> it = app.media.MainActivityStack.getInstance().getActivities().iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity instanceof NetLocalActivity
                    || activity instanceof EditVideoActivity
                    || activity instanceof ImportVideoActivity
                    || activity instanceof ImportImageVideoActivity
                    || activity instanceof ImportSlideShowActivity
                    || activity instanceof SlideShowActivity
                    || activity instanceof EditImageVideoActivity
                    || activity instanceof ReorderPrivatesActivity
                    || activity instanceof ImportPrivatesActivity) {
                activity.finish();
                it.remove();
            }
        }
    }

    public void finishSlideShowActivities() {
        // Same walk as finishEditActivities over a different set. It also closes
        // SoftEncodeRecordActivity, but leaves NetLocalActivity, ImportImageVideoActivity and
        // EditImageVideoActivity open.
        Iterator<Activity> it = app.media.MainActivityStack.getInstance().getActivities().iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity instanceof SlideShowActivity
                    || activity instanceof ImportSlideShowActivity
                    || activity instanceof ImportVideoActivity
                    || activity instanceof ReorderPrivatesActivity
                    || activity instanceof ImportPrivatesActivity
                    || activity instanceof EditVideoActivity
                    || activity instanceof SoftEncodeRecordActivity) {
                activity.finish();
                it.remove();
            }
        }
    }

    public Long getLastTime() {
        return lastTime;
    }

    public void setLastTime(Long lastTime) {
        this.lastTime = lastTime;
    }

    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    /**
     * enabled is unboxed into the primitive field, so passing null throws a NullPointerException.
     */
    public void setFeatureEnabled(Boolean enabled) {
        this.featureEnabled = enabled;
    }

    public Track getCurrentTrack() {
        return currentTrack;
    }

    public void setCurrentTrack(Track currentTrack) {
        this.currentTrack = currentTrack;
    }

    public Long getSecondaryTime() {
        return secondaryTime;
    }

    public void setSecondaryTime(Long secondaryTime) {
        this.secondaryTime = secondaryTime;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public PageStackTracker getPageStackTracker() {
        return pageStackTracker;
    }

    public void setPageStackTracker(PageStackTracker pageTracker) {
        pageStackTracker = pageTracker;
    }

    /**
     * The old screens' name for the page tracker that getPageStackTracker returns.
     */
    public PageStackTracker getSessionManager() {
        return getPageStackTracker();
    }
}
