package app.media;

import com.talnenia.musically.feeds.FeedsFollowFragment;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

/**
 * Timer task of the follow feed tab that asks for a refresh. The weak reference lets the
 * fragment be collected while the timer still holds the task.
 */
public class FollowUnreadTask extends TimerTask {

    private WeakReference<FeedsFollowFragment> fragmentRef;

    public FollowUnreadTask(FeedsFollowFragment fragment) {
        this.fragmentRef = new WeakReference<FeedsFollowFragment>(fragment);
    }

    @Override
    public void run() {
        FeedsFollowFragment fragment = fragmentRef.get();
        // Posts only when the fragment is alive, the new-feeds tip isn't showing and the list has
        // items.
        if (fragment != null && !fragment.isNewFeedsHidden() && !fragment.getMusicals().isEmpty()) {
            EventBus.getInstance().post(new OptionItem("monitor_key_refresh_follow"));
        }
    }
}
