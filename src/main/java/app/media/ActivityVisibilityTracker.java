/*
 * Lifecycle callback that records, for each activity class name, whether it is started (1) or
 * stopped (0), so isAnyVisible can tell whether any tracked activity is on screen. Only start and
 * stop events change state, and the single instance comes from a nested holder class.
 */
package app.media;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class ActivityVisibilityTracker implements Application.ActivityLifecycleCallbacks{
    private HashMap<String,Integer> visibleMap=new HashMap<String,Integer>();

    public static ActivityVisibilityTracker getInstance(){
        return VideoAppStateHolder.INSTANCE;
    }

    private ActivityVisibilityTracker(){
    }

    @Override
    public void onActivityCreated(Activity activity,Bundle bundle){
    }

    @Override
    public void onActivityStarted(Activity activity){
        // Instances of the same class share one key, so the latest start or stop of any of them
        // decides its value.
        visibleMap.put(activity.getLocalClassName(),1);
    }

    @Override
    public void onActivityResumed(Activity activity){
    }

    @Override
    public void onActivityPaused(Activity activity){
    }

    @Override
    public void onActivityStopped(Activity activity){
        visibleMap.put(activity.getLocalClassName(),0);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity,Bundle bundle){
    }

    @Override
    public void onActivityDestroyed(Activity activity){
    }

    /**
     * True as soon as one entry is 1, and false for an empty map.
     */
    public boolean isAnyVisible(){
        for(Map.Entry<String,Integer> entry : visibleMap.entrySet()){
            if(entry.getValue()==1){
                return true;
            }
        }
        return false;
    }

    static class VideoAppStateHolder{
        static ActivityVisibilityTracker INSTANCE=new ActivityVisibilityTracker();
    }
}
