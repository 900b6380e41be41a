/*
 * Builds and sends user-click events for name and profile taps, follows, post-notification toggles
 * and arbitrary actions. It also sends a room-set event under a separate general category. Each
 * click helper shares one category and passes a source supplied by the caller. The follow and scm
 * variants add channel and scm only when JsonUtils.isNotEmpty accepts them, so a rejected value
 * leaves its key absent. Every helper builds the event and sends it in the same call.
 */
package com.talnenia.lively.stats.track;

import com.talnenia.lively.common.util.JsonUtils;
import com.talnenia.lively.stats.event.SEvent;
import com.talnenia.lively.stats.event.SUserEvent;

public class UserEventStats {

  private static final String INFO_LIVE_SET = "lively-general-event";
  private static final String INFO_USER_CLICK = "lively_USER_CLICK";

  private static final String INFO_ROOM_SET = "room_set";

  private static final String CLICK_USER_NAME = "click_username";
  private static final String CLICK_MUSICALLY_PROFILE = "musically_profile";
  private static final String CLICK_FOLLOW = "follow";
  private static final String CLICK_TURN_ON_POST_NOTIFICATION = "turn_on_post_notification";

  public static void reportRoomSet(long roomId) {
      // The room id travels twice: as a string in the current_room extra and as the long roomid
      // parameter.
      SEvent sEvent =
        new SEvent(INFO_LIVE_SET, INFO_ROOM_SET)
          .putExtra("current_room", String.valueOf(roomId));

      sEvent.addParam("roomid", roomId);

      sEvent.send();
  }

  public static void reportUserClick(long userId, int source) {
      new SUserEvent(INFO_USER_CLICK, CLICK_USER_NAME, source).addParam("user_id", userId).send();
  }

  /**
   * The action string is used verbatim as the event action, so the caller chooses its name.
   */
  public static void reportClickEvent(String action, int source){
      new SUserEvent(INFO_USER_CLICK, action, source).send();
  }

  public static void reportFollow(String scm,long userId, int source, String channel){
      SUserEvent event = new SUserEvent(INFO_USER_CLICK, CLICK_FOLLOW, source);
      event.addParam("user_id", userId);

      // channel and scm are added only when JsonUtils.isNotEmpty returns true; otherwise the key
      // is left out instead of being sent blank.
      if (JsonUtils.isNotEmpty(channel))
          event.addParam("channel",channel);
      if(JsonUtils.isNotEmpty(scm))
          event.addParam("scm", scm);
      event.send();
  }

  public static void reportTurnOnPostNotification(long userId, int source) {
      new SUserEvent(INFO_USER_CLICK, CLICK_TURN_ON_POST_NOTIFICATION, source).addParam("user_id", userId)
        .send();
  }

  /**
   * Sends the same action as reportTurnOnPostNotification, differing only in the optional channel
   * and scm parameters.
   */
  public static void reportTurnOnPostNotificationWithScm(String scm,long userId, int source,String channel) {
      SUserEvent event = new SUserEvent(INFO_USER_CLICK, CLICK_TURN_ON_POST_NOTIFICATION, source);
      event.addParam("user_id", userId);
      if (JsonUtils.isNotEmpty(channel))
          event.addParam("channel",channel);
      if (JsonUtils.isNotEmpty(scm))
          event.addParam("scm", scm);
      event.send();
  }


    /**
     * Sends the clicked profile's userId as a long user_id together with the caller's source.
     */
    public static void reportMusicallyProfile(long userId, int source) {
      new SUserEvent(INFO_USER_CLICK, CLICK_MUSICALLY_PROFILE, source).addParam("user_id", userId).send();
  }

}
