/*
 * Listens on the event bus for share events and turns them into messages for the
 * LiveMessageHandler given at construction. Registration happens in the constructor, so unregister
 * must be called when the listener is discarded, or it keeps receiving events.
 */
package app.media;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareEventListener {

    /**
     * One list per platform of handles already reported, so each handle yields at most one message
     * per platform over this listener's life.
     */
    private List<String> facebookShared = new ArrayList<>();
    private List<String> twitterShared = new ArrayList<>();
    private List<String> instagramShared = new ArrayList<>();
    private LiveMessageHandler eventSink;

    public ShareEventListener(LiveMessageHandler eventSink) {
        this.eventSink = eventSink;
        EventBusUtils.register(this);
    }

    public void unregister() {
        EventBusUtils.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventShareLive(ShareLiveEvent event) {
        SessionInfo sessionInfo = event.getSessionInfo();
        String session = sessionInfo.getSession();
        String handle = sessionInfo.getHandle();

        // Sessions other than these three strings are ignored.
        if ("facebook".equals(session)) {
            if (!facebookShared.contains(handle)) {
                facebookShared.add(handle);
                eventSink.onMessage(new FacebookLoginMessage(sessionInfo));
            }
        } else if ("twitter".equals(session)) {
            if (!twitterShared.contains(handle)) {
                twitterShared.add(handle);
                eventSink.onMessage(new TwitterLoginMessage(sessionInfo));
            }
        } else if ("instagram".equals(session)) {
            if (!instagramShared.contains(handle)) {
                instagramShared.add(handle);
                eventSink.onMessage(new MuteMessage(sessionInfo));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAggregateShareLive(AggregateShareEvent event){
        // Aggregate events are forwarded every time, with no de-duplication.
        eventSink.onMessage(new ChannelIdNotice(event.getChannelId()));
    }

}
