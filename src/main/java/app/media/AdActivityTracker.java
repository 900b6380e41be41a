/*
 * Keeps a reference to the ad activity that is currently in front, once getInstance's object is
 * registered as lifecycle callbacks on the Application. Creation, start and resume store the
 * activity when its simple class name is "AdActivity", and pause clears it, so getAdActivity
 * returns null whenever no such activity sits between resume and pause. Callers such as the reward
 * animation must null-check that result before using it as a host.
 */
package app.media;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdActivity;

public class AdActivityTracker implements Application.ActivityLifecycleCallbacks  {

    private AdActivity adActivity;
    private static AdActivityTracker instance;

    /**
     * Lazily creates the single tracker; the method itself is synchronized, so every caller gets
     * the same object.
     */
    public static synchronized AdActivityTracker getInstance(){
        if(instance == null){
            synchronized (AdActivityTracker.class){
                if(instance == null){
                    instance = new AdActivityTracker();
                }
            }
        }
        return instance;
    }

    public AdActivity getAdActivity() {
        return adActivity;
    }

    private AdActivityTracker(){
        MusLogger.info("LiveAds", "create LiveAdsLifeCycleHandler");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        MusLogger.info("LiveAds", "onActivityCreated:getActivity:" + activity.getComponentName());
        if(activity.getClass().getSimpleName().equals("AdActivity")) {
            adActivity = (AdActivity)activity;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        MusLogger.info("LiveAds", "onActivityStarted:getActivity:" + activity.getComponentName());
        // Start and resume repeat the check so the reference is set again when the ad screen comes
        // back after a pause cleared it.
        if(activity.getClass().getSimpleName().equals("AdActivity")) {
            adActivity = (AdActivity)activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        MusLogger.info("LiveAds", "onActivityResumed:getActivity:" + activity.getComponentName());
        if(activity.getClass().getSimpleName().equals("AdActivity")) {
            adActivity = (AdActivity)activity;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        MusLogger.info("LiveAds", "onActivityPaused:getActivity:" + activity.getClass().getSimpleName());
        if(activity.getClass().getSimpleName().equals("AdActivity")) {
            // Cleared on pause, so a paused or finishing ad screen is never handed out as a host
            // for fragments.
            adActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
