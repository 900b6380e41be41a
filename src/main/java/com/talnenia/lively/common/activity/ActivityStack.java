/*
 * Tracks live LiveBaseActivity instances in creation order through a lazily created singleton.
 * Activities add themselves in onCreate and leave in onDestroy, so the list holds what has been
 * created but not yet destroyed.
 */
package com.talnenia.lively.common.activity;

import android.app.Activity;

import java.util.LinkedList;

/**
 * 当前应用中打开的Activity TODO 目前侦测不到通过System Api直接打开的。
 */
public class ActivityStack {
    private LinkedList<LiveBaseActivity> activities = new LinkedList<>();

    static class SingletonHolder {
        static ActivityStack instance = new ActivityStack();
    }

    public static ActivityStack getInstance() {
        return SingletonHolder.instance;
    }

    private ActivityStack() {

    }

    public void push(LiveBaseActivity activity) {
        activities.add(activity);
    }

    public void remove(LiveBaseActivity activity) {
        activities.remove(activity);
    }

    /**
     * Returns the most recently pushed activity, or null when none is tracked.
     */
    public Activity getTopActivity() {
        return activities.size() > 0 ? activities.get(activities.size() - 1) : null;
    }

    public void finishByPageId(int pageId) {
        for(LiveBaseActivity activity : activities) {
            if(activity.getPageId() == pageId) {
                activity.finish();
            }
        }
    }

}
