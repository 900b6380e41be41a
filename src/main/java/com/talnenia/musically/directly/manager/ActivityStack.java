/*
 * A process-wide list of registered activities, reached through a lazily created holder singleton.
 * Callers add and remove activities themselves, and finishAll calls finish on each one still
 * registered.
 */
package com.talnenia.musically.directly.manager;

import android.app.Activity;

import java.util.LinkedList;

/**
 * Keeps track of open activities so they can all be finished at once.
 */
public class ActivityStack {
    private LinkedList<Activity> activities;

    static class InstanceHolder {
        static ActivityStack instance = new ActivityStack();
    }

    public static ActivityStack getInstance() {
        return InstanceHolder.instance;
    }

    public ActivityStack() {
        activities = new LinkedList<>();
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAll() {
        // The loop finishes every activity but does not remove any from the list; entries leave
        // only through removeActivity.
        for (Activity activity : activities) {
            activity.finish();
        }
    }
}
