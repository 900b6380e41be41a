/*
 * Holds one process-wide mutable timestamp, lastEventTime, starting at zero.
 */
package com.talnenia.musically.utils.timing;

public class EventClock {
  public static long lastEventTime = 0l;
}
