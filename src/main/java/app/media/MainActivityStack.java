/*
 * Tracks open activities in push order inside one eagerly created singleton. Callers push and
 * remove activities themselves. The last entry counts as the top, and the entry before it as the
 * previous activity.
 */
package app.media;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MainActivityStack {
    private static MainActivityStack instance = new MainActivityStack();

    private List<Activity> activities = new ArrayList<>();

    private MainActivityStack() {
    }

    public static MainActivityStack getInstance() {
        return instance;
    }

    public void push(Activity activity) {
        instance.activities.add(activity);
    }

    public void remove(Activity activity) {
        instance.activities.remove(activity);
    }

    public List<Activity> getActivities() {
        // Returns the live list itself, so changes made by the caller affect the stack.
        return instance.activities;
    }

    public Activity getPreviousActivity() {
        // Logs the whole list at error level on every call.
        Log.e("fk list", instance.activities.toString());
        Activity activity = null;
        // Needs at least two entries: with [A, B, C] it returns B, and with one entry or none it
        // returns null.
        if (CollectionUtils.isNotEmpty(instance.activities) && instance.activities.size() > 1) {
            activity = instance.activities.get(instance.activities.size() - 2);
        }
        return activity;
    }

    public void finishAll() {
        // Only calls finish; the activities stay in the list until remove is called for each one.
        for (Activity activity : instance.activities) {
            activity.finish();
        }
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    public Activity getTopActivity() {
        if (this.activities.size() == 0) {
            return null;
        }
        return this.activities.get(this.activities.size() - 1);
    }
}
