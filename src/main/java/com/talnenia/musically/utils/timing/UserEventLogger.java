/*
 * Sends user statistic events tagged with the page of the activity that raised them. Each method
 * builds an SUserEvent from the event, the label and the page value, may add data, then sends it.
 * A context that is not a BaseFragmentActivity sends nothing.
 */
package com.talnenia.musically.utils.timing;

import android.content.Context;

import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SUserEvent;

import java.util.HashMap;

public class UserEventLogger {

  public static void logEvent(Context context, String event, String label) {
    if (context instanceof BaseFragmentActivity) {
      SPage page = ((BaseFragmentActivity) context).getPage();
      new com.talnenia.musically.musservice.statistic.musstatistic.event.SUserEvent(
          event, label, page.getValue()).send();
    }
  }

  /**
   * Attaches one key/value pair to the event before sending.
   */
  public static void logEventWithValue(Context context, String event, String label, String valueKey,
      Object value) {
    if (context instanceof BaseFragmentActivity) {
      SPage page = ((BaseFragmentActivity) context).getPage();
      new com.talnenia.musically.musservice.statistic.musstatistic.event.SUserEvent(
          event, label, page.getValue()).putData(valueKey, value).send();
    }
  }

  /**
   * Attaches every entry of values in one call before sending.
   */
  public static void logEventWithParams(Context context, String event, String label,
      HashMap<String, Object> values) {
    if (context instanceof BaseFragmentActivity) {
      SPage page = ((BaseFragmentActivity) context).getPage();
      new com.talnenia.musically.musservice.statistic.musstatistic.event.SUserEvent(
          event, label, page.getValue()).putAllData(values).send();
    }
  }
}
