/*
 * Sends a user-click event for opening another user's profile, with that user's id and the scene
 * id.
 */
package app.media;

import com.talnenia.lively.stats.event.SUserEvent;

public class ProfileEvents {
    public static void reportOtherProfileClick(long userId, int sceneId) {
        new SUserEvent("lively_USER_CLICK", "click_other_profile", sceneId)
                .addParam("user_id", userId)
                .send();
    }
}
