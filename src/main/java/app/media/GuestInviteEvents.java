/*
 * Sends two system-response events in a guest session, an invite and a success, each carrying host
 * user id, guest user id and session id under the same keys.
 */
package app.media;

import com.talnenia.lively.stats.event.SEvent;

public class GuestInviteEvents {
    private static boolean initialized = false;

    public static void reportInviteToBeGuest(long liveUserId, long connectedGuestUserId, String guestAudioSessionId) {
        // Built as a plain SEvent, not an SUserEvent, like reportGuestSuccess.
        new SEvent("lively_SYS_RESPONSE", "invite_to_be_guest")
                .addParam("host_user_id", liveUserId)
                .addParam("guest_user_id", connectedGuestUserId)
                .addParam("session_id", guestAudioSessionId)
                .send();
    }

    public static void reportGuestSuccess(long liveUserId, long connectedGuestUserId, String guestAudioSessionId) {
        new SEvent("lively_SYS_RESPONSE", "guest_success")
                .addParam("host_user_id", liveUserId)
                .addParam("guest_user_id", connectedGuestUserId)
                .addParam("session_id", guestAudioSessionId)
                .send();
    }
}
