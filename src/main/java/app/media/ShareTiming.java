/*
 * Holds one public static mutable long, starting at 0, that any code in the process can read or
 * write.
 */
package app.media;

public class ShareTiming {
    public static long lastTime = 0;
}
