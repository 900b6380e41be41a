/*
 * Sends fixed-name events for interaction points. The verification popup and verification result
 * go under the system-response category. Gift sends and production clicks go under the user-click
 * category, together with a source supplied by the caller.
 */
package com.talnenia.lively.stats.track;

import com.talnenia.lively.stats.event.SUserEvent;

public class InteractionStats {

  private static final String INFO_SYS_RESPONSE = "lively_SYS_RESPONSE";
  private static final String INFO_USER_CLICK = "lively_USER_CLICK";

  private static final String INFO_POPUP_VERIFY = "popup_verify";
  private static final String CLICK_SEND_GIFT = "click_send_gift";
  private static final String CLICK_DOOMSDAY = "click_production";

  private static final String VERIFY_DIGITS_RESULT = "verify_digits_result";

  public static void reportPopupVerify() {
    new SUserEvent(INFO_SYS_RESPONSE, INFO_POPUP_VERIFY).send();
  }

  public static void reportSendGift(int source, long giftId) {
    // giftId is added as a long, unlike CastStats, which converts its values to strings first.
    new SUserEvent(INFO_USER_CLICK, CLICK_SEND_GIFT, source).addParam("gift_id", giftId).send();
  }

  public static void reportProduction(int source, String sku) {
    new SUserEvent(INFO_USER_CLICK, CLICK_DOOMSDAY, source).addParam("sku",sku).send();
  }

  public static void reportVerifyDigitsResult(boolean result) {
    // The outcome is added as a boolean parameter rather than text.
    new SUserEvent(INFO_SYS_RESPONSE, VERIFY_DIGITS_RESULT).addParam("result",result).send();
  }
}
