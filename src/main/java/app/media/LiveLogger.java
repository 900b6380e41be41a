package app.media;

/**
 * MusLogger under the name the live screens use.
 */
public class LiveLogger extends MusLogger {

    public static void log(String tag, String message, Object... params) {
        debug(tag, message, params);
    }
}
