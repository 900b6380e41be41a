/*
 * Keeps a process-wide record of activities as lifecycle callbacks arrive, so other code can ask
 * whether any activity is started, which one is on top, or whether a class is open. Activities are
 * held in creation order until they are destroyed. A separate map keyed by local class name tracks
 * started versus stopped. The queries only mean something once this instance is registered as the
 * application's lifecycle callbacks.
 */
package app.media;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    // 1 = started, 0 = stopped
    private HashMap<String, Integer> activityStates = new HashMap<>();
    /**
     * Ordered by onActivityCreated calls, so the last element is the most recently created
     * activity that has not yet been destroyed.
     */
    private List<Activity> activities = new ArrayList<>();

    public static ActivityLifecycleTracker getInstance() {
        return Holder.instance;
    }

    private ActivityLifecycleTracker() {}

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        activities.add(activity);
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
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    /**
     * True when at least one class was last seen started; classes that never started have no entry
     * and don't count.
     */
    public boolean hasVisibleActivity() {
        for(Map.Entry<String, Integer> entry: activityStates.entrySet()) {
            if(entry.getValue().intValue() == 1) {
                return true;
            }
        }
        return false;
    }

    public Activity getTopActivity() {
        return activities.size() == 0 ? null : activities.get(activities.size() - 1);
    }

    public boolean isActivityOpen(String className) {
        for(final Activity activity: activities) {
            // Compares against the canonical name, so callers must pass the fully qualified class
            // name, unlike the local names used as keys in the state map.
            if(StringUtils2.isEqual(className, activity.getClass().getCanonicalName())) {
                return true;
            }
        }
        return false;
    }

    static class Holder {
        static ActivityLifecycleTracker instance = new ActivityLifecycleTracker();
    }
}
