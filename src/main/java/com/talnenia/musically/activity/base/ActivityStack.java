/*
 * Holds one shared, ordered list of activities that callers push and pop, so other code can reach
 * the activity opened before the current one or finish them all.
 */
package com.talnenia.musically.activity.base;

import android.app.Activity;

import app.media.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    private List<Activity> activities;
    private static ActivityStack INSTANCE = new ActivityStack();

    private ActivityStack() {
        activities = new ArrayList<>();
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void push(Activity activity) {
        activities.add(activity);
    }

    public void pop(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Returns the live list itself, so a caller that changes it changes the stack.
     */
    public List<Activity> getActivities() {
        return activities;
    }

    public Activity getPreviousActivity() {
        // With entries [A, B, C] this returns B, the second-to-last; with fewer than two entries
        // it returns null.
        return CollectionUtils.isNotEmpty(activities) && activities.size() > 1 ? activities.get(activities.size() - 2) : null;
    }

    public void finishAll() {
        // Only calls finish on each entry; entries leave the list through pop.
        for (Activity act : activities) {
            act.finish();
        }
    }
}
