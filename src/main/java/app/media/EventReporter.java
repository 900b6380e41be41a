/*
 * Builds a parameter map for each kind of failure or statistic and passes it, with a fixed event
 * name, to EventLogger.logEventWithParams. Each call creates a fresh HashMap, so calls share no
 * state and can run in any order. Six methods take both the key and the value from the caller.
 * Apart from reportEvent, which copies a whole map, the others use fixed keys such as err_code,
 * err_msg, number, event_action, raw_size and gzip_size. Numeric values become decimal strings by
 * string concatenation.
 */
package app.media;

import java.util.HashMap;

public class EventReporter {

  public static void reportDatabaseError(String key, String val) {
    // Uses a single key chosen by the caller; a null key or value is stored as it is, because
    // HashMap permits nulls.
    HashMap<String, String> eventParam = new HashMap<String, String>();
    eventParam.put(key, val);
    EventLogger.logEventWithParams("EVENT_DATABASE_ERROR", eventParam);
  }


  public static void reportMessageError(String key, String val) {
    HashMap<String, String> eventParam = new HashMap<String, String>();
    eventParam.put(key, val);
    EventLogger.logEventWithParams("EVENT_MESSAGE_ERROR", eventParam);
  }


  public static void reportRecordError(String key, String val) {
    HashMap<String, String> eventParam = new HashMap<String, String>();
    eventParam.put(key, val);
    EventLogger.logEventWithParams("EVENT_RECORD_ERROR", eventParam);
  }

  public static void reportAudioMixError(String key, String val) {
    HashMap<String, String> eventParam = new HashMap<String, String>();
    eventParam.put(key, val);
    EventLogger.logEventWithParams("EVENT_AUDIO_MIX_ERROR", eventParam);
  }

  /**
   * Uses two fixed keys, so one event carries both the error code and the message.
   */
  public static void reportDataStatisticsError(String errorCode, String errorMessage) {
    HashMap<String, String> eventParam = new HashMap<String, String>();
    eventParam.put("err_code", errorCode);
    eventParam.put("err_msg", errorMessage);
    EventLogger.logEventWithParams("EVENT_DATA_STATISTICS_ERROR", eventParam);
  }

  public static void reportNullMusicalExitVo(String key, String val) {
    HashMap<String, String> eventParam = new HashMap<String, String>();
    eventParam.put(key, val);
    EventLogger.logEventWithParams("EVENT_NULL_MUSICAL_EXIT_VO", eventParam);
  }

  public static void reportEmptyMusicalSegmentVo(String key, String val) {
    HashMap<String, String> eventParam = new HashMap<String, String>();
    eventParam.put(key, val);
    EventLogger.logEventWithParams("EVENT_EMPTY_MUSICAL_SEGMENT_VO", eventParam);
  }

  /**
   * The long becomes a string by concatenation, so 1500 is sent as "1500".
   */
  public static void reportDataStatisticsRest(long number) {
    HashMap<String, String> eventParam = new HashMap<String, String>();
    eventParam.put("number", number + "");
    EventLogger.logEventWithParams("EVENT_DATA_STATISTICS_REST", eventParam);
  }

  /**
   * Takes an int rather than a long, so the lost count is limited to the int range.
   */
  public static void reportDataStatisticsLost(int number) {
    HashMap<String, String> eventParam = new HashMap<String, String>();
    eventParam.put("number", number + "");
    EventLogger.logEventWithParams("EVENT_DATA_STATISTICS_LOST", eventParam);
  }

  public static void reportDataStatisticsSuccess(long number) {
    HashMap<String, String> eventParam = new HashMap<String, String>();
    eventParam.put("number", number + "");
    EventLogger.logEventWithParams("EVENT_DATA_STATISTICS_SUCCESS", eventParam);
  }

  /**
   * Sends the event name with both sizes, so rawSize 2048 and gzipSize 512 become "2048" and
   * "512".
   */
  public static void reportDataStatisticsTooLarge(String event, int rawSize, int gzipSize) {
    HashMap<String, String> eventParam = new HashMap<String, String>();
    eventParam.put("event_action", event);
    eventParam.put("raw_size", rawSize + "");
    eventParam.put("gzip_size", gzipSize + "");
    EventLogger.logEventWithParams("EVENT_DATA_STATISTICS_TOO_LARGE", eventParam);
  }

  /**
   * Copies the caller's entries into a new map, so later changes to the caller's map do not alter
   * what is reported. putAll from the raw map is unchecked, so entries whose keys or values are
   * not Strings are copied as they are.
   */
  public static void reportEvent(String event, HashMap hashMap) {
    HashMap<String, String> eventParam = new HashMap<String, String>();
    eventParam.putAll(hashMap);
    EventLogger.logEventWithParams(event, eventParam);
  }

  /**
   * The disk description goes under the err_code key, not a key of its own.
   */
  public static void reportDebugDiskInfo(String diskInfo) {
    HashMap<String, String> eventParam = new HashMap<String, String>();
    eventParam.put("err_code", diskInfo);
    EventLogger.logEventWithParams("EVENT_DEBUG_DISK_INFO", eventParam);
  }

  public static void reportFragmentNullEvent(String errorMessage) {
    HashMap<String, String> eventParam = new HashMap<String, String>();
    eventParam.put("err_msg", errorMessage);
    EventLogger.logEventWithParams("EVENT_FRAGMENT_NULL_EVENT", eventParam);
  }

  /**
   * The single value is stored under the key_tag_ext key.
   */
  public static void reportErrorTagExtError(String keyTagExtSendPostError) {
    HashMap<String, String> eventParam = new HashMap<String, String>();
    eventParam.put("key_tag_ext", keyTagExtSendPostError);
    EventLogger.logEventWithParams("EVENT_ERROR_TAG_EXT_ERROR", eventParam);
  }
}
