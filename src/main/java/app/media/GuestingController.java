/*
 * Manages the viewer's side of a guest video connection in a live room. Server notifications
 * arrive on the event bus and, once filtered to this device and user, set the guesting id and the
 * connected flag. connect then either reconnects an existing session or requests a ticket and
 * opens the session with that ticket's token. When the session reports it is connected, a guest
 * success event is reported. disconnect closes the session and removes the ticket, and destroy
 * unregisters from the bus and releases the session.
 */
package app.media;

import android.content.Context;

import com.talnenia.lively.service.dto.GuestingTicket;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class GuestingController {
    private GuestingSession session;
    private MessageSink eventSink;
    private StatusView view;
    private GuestingService api;
    /**
     * Set only by a type-50 notification and cleared to 0 by a type-52 one. acceptGuesting and
     * disconnect send whatever value is current, so a connect before any type-50 notification
     * sends 0.
     */
    private long guestingId;
    /**
     * Stored only for a ticket whose vendor matched in acceptGuesting. reportGuesting needs it to
     * be non-null.
     */
    private GuestingTicket ticket;
    /**
     * Driven by notifications, not by the session. It becomes true after type 50 and false after
     * type 52 or destroy.
     */
    private boolean connected;

    public GuestingController(Context context, StatusView view, FeedCallback callback, MessageSink eventSink) {
        session = new GuestingSession(context, 0);
        this.eventSink = eventSink;
        this.view = view;
        api = new GuestingService();

        session.setConnectListener(new GuestingSession.ConnectListener() {
            @Override
            public void onConnected() {
                reportGuesting();
            }
        });
        session.setCallback(callback);
        // This registration is paired with EventBusUtils.unregister in destroy.
        EventBusUtils.register(this);
    }

    private void reportGuesting() {
        if(ticket != null && LiveUserManager.getCurrentUser() != null) {
            GuestInviteEvents.reportGuestSuccess(ticket.getGuestId(), LiveUserManager.getCurrentUserId(), getStreamId());
        }
    }

    public void connect(Context context) {

        MusLogger.debugCaller("Guesting connect: ");
        // A non-blank session id means a session already exists, so reconnect reuses it instead of
        // requesting a new ticket.
        if (StringUtils2.isNotBlank(session.getSessionId())) {
            session.reconnect();
        }
        else {
            acceptGuesting(context);
        }
    }

    private void acceptGuesting(final Context context) {
        api.addGuestingTicket(guestingId, new Callback<GuestingTicket>() {
            @Override
            public void onSuccess(GuestingTicket ticket) {
                MusLogger.debugCaller("Guesting videoGuestingAcceptWithGuestID success: ");
                // Only a ticket from the vendor checked here opens the session. Any other vendor
                // just hides loading and leaves ticket unset, so no success report follows.
                if ("TOKBOX".equals(ticket.getVendor())) {
                    GuestingController.this.ticket = ticket;
                    session.connect(ticket.getToken(), ticket.getSessionId());
                }
                else {
                    view.hideLoading();
                }
            }

            @Override
            public void onFailure(ApiError error) {
                MusLogger.debugCaller("Guesting videoGuestingAcceptWithGuestID failed: ");
                view.hideLoading();
            }
        });
    }

    public void disconnect() {
        MusLogger.debugCaller("Guesting disconnect: ");

        // The session is closed locally before the server call, so it goes down even if removing
        // the ticket fails; that failure is only logged.
        session.disconnect();
        api.removeGuestingTicket(guestingId, new Callback<GuestingTicket>() {
            @Override
            public void onSuccess(GuestingTicket ticket) {
                MusLogger.debugCaller("onSuccess: disconnect");
            }

            @Override
            public void onFailure(ApiError error) {
                MusLogger.debugCaller("onFailure: disconnect error=%s", error);
            }
        });
    }

    public void pauseSession() {
        session.pause();
    }

    public void resumeSession() {
        session.resume();
    }

    public void destroy() {
        MusLogger.debugCaller("Guesting destroy: ");
        EventBusUtils.unregister(this);
        this.session.release();
        this.connected = false;
    }

    public void mute() {
        session.mute();
    }

    public boolean isConnected() {
        return this.connected;
    }

    public String getStreamId() {
        return this.session.getStreamId();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGuestingNotify(GuestingNotifyEvent event) {
        // Notifications are ignored while the view is inactive. Type 51 is forwarded to the
        // message sink for any user. Any other type that arrives while the screen is off
        // disconnects instead of being processed.
        if(view.isActive()) {
            if(event.getInfo().getType() == 51) {
                eventSink.onMessage(new ExtraMessage(event.getInfo()));
            }
            else if(!ScreenUtils.isScreenOn()) {
                this.disconnect();
            }
            else {
                MusLogger.debugCaller("onEventGuestingNotify: type=%d, guestingClientId=%s, guestUserId=%d, currentUserId=%d"
                        , event.getInfo().getType(), event.getInfo().getClientId(), event.getInfo().getGuestUserId(), LiveUserManager.getCurrentUserId()
                );

                // Only notifications meant for this client pass: the client id must be blank or
                // equal to this device's id, and the guest user must be the signed-in user. For
                // example, a notification for the same user on another device is dropped.
                if ((StringUtils2.isBlank(event.getInfo().getClientId()) || EnvironmentConfig.getDeviceId().equals(event.getInfo().getClientId())) &&
                        LiveUserManager.getCurrentUserId() == event.getInfo().getGuestUserId()) {
                    // guesting started
                    if (event.getInfo().getType() == 50) {
                        this.guestingId = event.getInfo().getGuestingId();
                        // A passive invitation shows loading and waits; any other mode refreshes
                        // the view.
                        if("passive".equals(event.getInfo().getMode())) {
                            view.showLoading();
                        }
                        else {
                            view.onRefresh();
                        }
                        this.connected = true;
                    }
                    // guesting ended
                    else if (event.getInfo().getType() == 52) {
                        this.guestingId = 0;
                        view.hideLoading();
                        this.connected = false;
                    }
                }
            }
        }
    }

    public void checkGuesting(long liveId) {
        // Only the failure path has an effect: it runs the base handler and shows the error while
        // the view is active.
        api.requestAudienceGuesting(liveId, new ApiCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean result) {

            }

            @Override
            public void onFailure(ApiError error) {
                super.onFailure(error);
                if(view.isActive()) {
                    view.showError(error);
                }
            }
        });
    }
}
