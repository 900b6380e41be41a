/*
 * Lets event bus posts trigger live checks: between register and unregister, each LongValueBox
 * event runs checkLive on the main thread with its value.
 */
package app.media;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveCheckRegistrant extends LiveCheckPresenter {
    public LiveCheckRegistrant(LiveDetailView view, LifecycleCallback callback) {
        super(view, callback);
    }

    public void register() {
        EventBusUtils.register(this);
    }

    public void unregister() {
        EventBusUtils.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCheckLive(LongValueBox box) {
        checkLive(box.getValue().longValue());
    }
}
