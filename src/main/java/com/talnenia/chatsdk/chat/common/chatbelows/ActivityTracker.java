/*
 * Tracks whether any activity of the app is currently started. It keeps a map from each activity's
 * local class name to 1 after onActivityStarted and to 0 after onActivityStopped, and
 * hasVisibleActivity scans that map. The map fills only once the single instance is registered as
 * the Application's lifecycle callbacks.
 */
package com.talnenia.chatsdk.chat.common.chatbelows;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {


    /**
     * The holder class is initialised on the first call, so the one instance is created lazily and
     * only once.
     */
    public static ActivityTracker getInstance(){
        return InstanceHolder.INSTANCE;
    }


    /**
     * One entry per class name: two live instances of the same activity share it, and the latest
     * start or stop wins.
     */
    private HashMap<String, Integer> activityStates = new HashMap<>();

    private ActivityTracker(){}

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityStates.put(activity.getLocalClassName(), 1);
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityStates.put(activity.getLocalClassName(), 0);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        activityStates.remove(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public boolean hasVisibleActivity(){
        for(Map.Entry<String, Integer> state: activityStates.entrySet()){
            if(state.getValue() == 1){
                return true;
            }
        }
        return false;
    }

    static class InstanceHolder{
        static ActivityTracker INSTANCE = new ActivityTracker();
    }
}
