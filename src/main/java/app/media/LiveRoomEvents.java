/*
 * Sends statistics events from the live room and its midpage: room changes, clicks on usernames,
 * profiles and follow or notification buttons, guest accept or decline, popups, and a watch
 * summary. Several click events carry the scene id and a user id, and optional text params are
 * attached only when present.
 */
package app.media;

import android.text.TextUtils;

import com.talnenia.lively.stats.event.SEvent;
import com.talnenia.lively.stats.event.SSystemEvent;
import com.talnenia.lively.stats.event.SUserEvent;

public class LiveRoomEvents {
    /**
     * roomId is attached twice: as a string extra under current_room, and as a number param under
     * roomid.
     */
    public static void reportRoomSet(long roomId) {
        new SEvent("lively_general_event", "room_set")
                .putExtra("current_room", String.valueOf(roomId))
                .addParam("roomid", roomId)
                .send();
    }

    public static void reportUserClick(String eventName, int sceneId) {
        // The event name comes from the caller, so one method serves any click that needs only a
        // scene id.
        new SUserEvent("lively_USER_CLICK", eventName, sceneId).send();
    }

    public static void reportUsernameClick(long userId, int sceneId) {
        new SUserEvent("lively_USER_CLICK", "click_username", sceneId)
                .addParam("user_id", userId)
                .send();
    }

    /**
     * user_id is always sent; channel and scm only when non-blank; follow_broadcaster only when
     * non-null, as 1 for true and 0 for false.
     */
    public static void reportFollowClick(String scm, long userId, int sceneId, String channel, Boolean followBroadcaster) {
        SUserEvent userEvent = new SUserEvent("lively_USER_CLICK", "follow", sceneId);
        userEvent.addParam("user_id", userId);
        if (StringUtils2.isNotBlank(channel)) {
            userEvent.addParam("channel", channel);
        }
        if (StringUtils2.isNotBlank(scm)) {
            userEvent.addParam("scm", scm);
        }
        if (followBroadcaster != null) {
            userEvent.addParam("follow_broadcaster", followBroadcaster ? 1 : 0);
        }
        userEvent.send();
    }

    public static void reportPostNotificationClick(String scm, long userId, int sceneId, String channel, Boolean followBroadcaster) {
        // Same params and rules as reportFollowClick, under a different event name.
        SUserEvent userEvent = new SUserEvent("lively_USER_CLICK", "turn_on_post_notification", sceneId);

        userEvent.addParam("user_id", userId);
        if (followBroadcaster != null) {
            userEvent.addParam("follow_broadcaster", followBroadcaster ? 1 : 0);
        }
        if (StringUtils2.isNotBlank(channel)) {
            userEvent.addParam("channel", channel);
        }
        if (StringUtils2.isNotBlank(scm)) {
            userEvent.addParam("scm", scm);
        }
        userEvent.send();
    }

    public static void reportProfileClick(long userId, int sceneId) {
        new SUserEvent("lively_USER_CLICK", "musically_profile", sceneId)
                .addParam("user_id", userId)
                .send();
    }

    public static void reportGuestAccept(long liveUserId, long connectedGuestUserId, String guestAudioSessionId) {
        // A plain SEvent under the user-click category, with no scene id, unlike the SUserEvent
        // clicks above.
        new SEvent("lively_USER_CLICK", "guest_click_accept")
                .addParam("host_user_id", liveUserId)
                .addParam("guest_user_id", connectedGuestUserId)
                .addParam("session_id", guestAudioSessionId)
                .send();
    }

    public static void reportGuestDecline(long liveUserId, long connectedGuestUserId, String guestAudioSessionId) {
        new SEvent("lively_USER_CLICK", "guest_click_decline")
                .addParam("host_user_id", liveUserId)
                .addParam("guest_user_id", connectedGuestUserId)
                .addParam("session_id", guestAudioSessionId)
                .send();
    }

    public static void reportWatchLive(String type, String tag, long duration, String scm, long roomId, Long originalRoomId) {
        SUserEvent event = new SUserEvent("lively_SYS_RESPONSE",
                "watch_live");

        // type, tag and duration are always sent; the remaining params depend on their values.
        event.addParam("type", type)
                .addParam("tag", tag)
                .addParam("duration", duration);

        if (!TextUtils.isEmpty(scm)) {
            event.addParam("scm", scm);
        }

        // A roomId of 0 or below is omitted, e.g. 0 adds no room_id while 42 does.
        if (roomId > 0) {
            event.addParam("room_id", roomId);
        }

        // A boxed Long, so null can mean no original room; any non-null value, 0 included, is
        // sent.
        if (originalRoomId != null) {
            event.addParam("original_room_id", originalRoomId);
        }

        event.send();
    }

    public static void reportPopupMidpage() {
        // Built as an SSystemEvent, while the close and live clicks on the midpage use SUserEvent.
        new SSystemEvent("lively_SYS_RESPONSE", "popup_midpage").send();
    }

    public static void reportCloseMidpage() {
        new SUserEvent("lively_USER_CLICK", "click_close_on_midpage").send();
    }

    public static void reportLiveOnMidpage(String scm) {
        // scm is added only when non-blank; without it the event carries no params.
        SUserEvent sUserEvent = new SUserEvent("lively_USER_CLICK", "click_live_on_midpage");
        if (StringUtils2.isNotBlank(scm)) {
            sUserEvent.addParam("scm", scm);
        }

        sUserEvent.send();
    }
}
