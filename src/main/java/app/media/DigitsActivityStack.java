/*
 * Keeps one process-wide list of activities that callers add and remove themselves.
 */
package app.media;

import android.app.Activity;

import java.util.LinkedList;

public class DigitsActivityStack {
    private LinkedList<Activity> activities = new LinkedList<>();

    /**
     * The holder class is initialized on the first getInstance call, so the single instance is
     * created lazily and once.
     */
    static class InstanceHolder {
        static DigitsActivityStack instance = new DigitsActivityStack();
    }

    public static DigitsActivityStack getInstance() {
        return InstanceHolder.instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
