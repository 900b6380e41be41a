package app.media;

import java.util.TimerTask;

/**
 * Timer task that asks for a for-you feed refresh by posting its label on the event bus.
 */
public class ForYouRefreshTask extends TimerTask {

    @Override
    public void run() {
        EventBus.getInstance().post(new OptionItem("monitor_key_refresh_for_you"));
    }
}
