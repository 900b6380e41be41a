/*
 * Sends one parameterless user-click event for sending a guest request.
 */
package app.media;

import com.talnenia.lively.stats.event.SUserEvent;

public class GuestRequestEvents {
    public static void reportSendGuestRequestClick() {
        new SUserEvent("lively_USER_CLICK", "click_send_guest_request").send();
    }
}
