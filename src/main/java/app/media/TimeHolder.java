/*
 * Single process-wide start time, which is 0 until some code assigns it.
 */
package app.media;

public class TimeHolder {
    public static long startTime ;
}
